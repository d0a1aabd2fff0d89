/*
 * Creates a ShowHologramNotificationUseCase around the IVideoId looked up in the "videoid.session"
 * scope.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowHologramNotificationUseCase
import eu.wellevex.sdk.domain.module.videoid.IVideoId
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ShowHologramNotificationUseCaseFactory : Function2<Scope, ParametersHolder, ShowHologramNotificationUseCase> {
    /**
     * The lookup targets that named scope whatever scope Koin passes in, so it fails when the
     * session scope is missing or lacks an IVideoId.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ShowHologramNotificationUseCase {
        return ShowHologramNotificationUseCase(
            scope.getScope("videoid.session").get<IVideoId>()
        )
    }
}
