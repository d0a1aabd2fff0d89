/*
 * Produces an UpdateSurfaceViewUseCase around the IVideoId held by the "videoid.session" Koin
 * scope.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.domain.interactor.videoid.UpdateSurfaceViewUseCase
import eu.wellevex.sdk.domain.module.videoid.IVideoId
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateSurfaceViewUseCaseFactory : Function2<Scope, ParametersHolder, UpdateSurfaceViewUseCase> {
    /**
     * Each invocation looks the scope up again by its id and builds a fresh use case.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): UpdateSurfaceViewUseCase {
        return UpdateSurfaceViewUseCase(
            scope.getScope("videoid.session").get<IVideoId>()
        )
    }
}
