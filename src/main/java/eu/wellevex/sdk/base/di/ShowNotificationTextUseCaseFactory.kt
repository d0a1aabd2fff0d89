/*
 * Builds a ShowNotificationTextUseCase from the IVideoId registered in the "videoid.session"
 * scope.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationTextUseCase
import eu.wellevex.sdk.domain.module.videoid.IVideoId
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ShowNotificationTextUseCaseFactory : Function2<Scope, ParametersHolder, ShowNotificationTextUseCase> {
    /**
     * Resolution fails with a Koin exception when that session scope has not been created or lacks
     * an IVideoId.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ShowNotificationTextUseCase {
        return ShowNotificationTextUseCase(
            scope.getScope("videoid.session").get<IVideoId>()
        )
    }
}
