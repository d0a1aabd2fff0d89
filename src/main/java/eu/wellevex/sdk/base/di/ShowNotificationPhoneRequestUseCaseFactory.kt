/*
 * Produces a ShowNotificationPhoneRequestUseCase with the IVideoId found in the "videoid.session"
 * Koin scope, in the function shape Koin accepts as a definition.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationPhoneRequestUseCase
import eu.wellevex.sdk.domain.module.videoid.IVideoId
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ShowNotificationPhoneRequestUseCaseFactory : Function2<Scope, ParametersHolder, ShowNotificationPhoneRequestUseCase> {
    /**
     * Parameters are not consulted, and each call yields a new instance.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ShowNotificationPhoneRequestUseCase {
        return ShowNotificationPhoneRequestUseCase(
            scope.getScope("videoid.session").get<IVideoId>()
        )
    }
}
