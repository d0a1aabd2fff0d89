/*
 * Builds a SetFaceRoiUseCase from the session scope, but unlike the other factories here it
 * resolves an IPhaseRoi instead of an IVideoId.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.domain.interactor.videoid.SetFaceRoiUseCase
import eu.wellevex.sdk.domain.module.IPhaseRoi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SetFaceRoiUseCaseFactory : Function2<Scope, ParametersHolder, SetFaceRoiUseCase> {
    /**
     * Koin throws if the "videoid.session" scope is not open.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SetFaceRoiUseCase {
        return SetFaceRoiUseCase(
            scope.getScope("videoid.session").get<IPhaseRoi>()
        )
    }
}
