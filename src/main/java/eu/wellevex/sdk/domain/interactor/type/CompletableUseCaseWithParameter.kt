package eu.wellevex.sdk.domain.interactor.type

/**
 * The same contract under the name the view models use.
 */
typealias CompletableUseCaseWithParameter<P> = CompletableWithParameterUseCase<P>
