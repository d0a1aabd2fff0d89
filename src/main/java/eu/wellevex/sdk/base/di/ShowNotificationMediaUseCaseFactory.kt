/*
 * Supplies a ShowNotificationMediaUseCase built on the IVideoId from the "videoid.session" Koin
 * scope.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationMediaUseCase
import eu.wellevex.sdk.domain.module.videoid.IVideoId
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ShowNotificationMediaUseCaseFactory : Function2<Scope, ParametersHolder, ShowNotificationMediaUseCase> {
    /**
     * Ignores the given parameters and calls the constructor anew on each invocation, so no
     * instance is reused between calls.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ShowNotificationMediaUseCase {
        return ShowNotificationMediaUseCase(
            scope.getScope("videoid.session").get<IVideoId>()
        )
    }
}
