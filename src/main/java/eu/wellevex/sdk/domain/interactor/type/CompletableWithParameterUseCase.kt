/*
 * Contract for a use case that takes one input and completes or fails.
 */
package eu.wellevex.sdk.domain.interactor.type

import io.reactivex.Completable

interface CompletableWithParameterUseCase<P> {
    fun execute(parameter: P): Completable
}
