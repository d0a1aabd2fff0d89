/*
 * Builds a ShowNotificationListUseCase whose only dependency, an IVideoId, is taken from the
 * "videoid.session" scope.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationListUseCase
import eu.wellevex.sdk.domain.module.videoid.IVideoId
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ShowNotificationListUseCaseFactory : Function2<Scope, ParametersHolder, ShowNotificationListUseCase> {
    /**
     * Koin throws here when that scope or its IVideoId definition is absent.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ShowNotificationListUseCase {
        return ShowNotificationListUseCase(
            scope.getScope("videoid.session").get<IVideoId>()
        )
    }
}
