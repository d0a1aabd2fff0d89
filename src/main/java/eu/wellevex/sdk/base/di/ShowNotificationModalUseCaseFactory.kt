/*
 * Creates a ShowNotificationModalUseCase that receives the IVideoId resolved in the
 * "videoid.session" scope.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationModalUseCase
import eu.wellevex.sdk.domain.module.videoid.IVideoId
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ShowNotificationModalUseCaseFactory : Function2<Scope, ParametersHolder, ShowNotificationModalUseCase> {
    /**
     * The scope passed in is only used to reach that named scope, and Koin throws if it is not
     * open.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ShowNotificationModalUseCase {
        return ShowNotificationModalUseCase(
            scope.getScope("videoid.session").get<IVideoId>()
        )
    }
}
