/*
 * Produces a SetDocumentRoiUseCase backed by the IVideoId of the "videoid.session" Koin scope.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.domain.interactor.videoid.SetDocumentRoiUseCase
import eu.wellevex.sdk.domain.module.videoid.IVideoId
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SetDocumentRoiUseCaseFactory : Function2<Scope, ParametersHolder, SetDocumentRoiUseCase> {
    /**
     * Parameters are unused, and each invocation returns a new use case.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SetDocumentRoiUseCase {
        return SetDocumentRoiUseCase(
            scope.getScope("videoid.session").get<IVideoId>()
        )
    }
}
