/*
 * Supplies a SurfaceBlackUseCase wired to the IVideoId taken from the "videoid.session" scope.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.domain.interactor.videoid.SurfaceBlackUseCase
import eu.wellevex.sdk.domain.module.videoid.IVideoId
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SurfaceBlackUseCaseFactory : Function2<Scope, ParametersHolder, SurfaceBlackUseCase> {
    /**
     * Koin throws here if that scope is not open, and the parameters are unused.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SurfaceBlackUseCase {
        return SurfaceBlackUseCase(
            scope.getScope("videoid.session").get<IVideoId>()
        )
    }
}
