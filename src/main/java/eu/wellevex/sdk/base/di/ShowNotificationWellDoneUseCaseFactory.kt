/*
 * Creates a ShowNotificationWellDoneUseCase bound to the IVideoId of the "videoid.session" Koin
 * scope.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationWellDoneUseCase
import eu.wellevex.sdk.domain.module.videoid.IVideoId
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ShowNotificationWellDoneUseCaseFactory : Function2<Scope, ParametersHolder, ShowNotificationWellDoneUseCase> {
    /**
     * The supplied parameters are ignored, and a new use case is constructed on every call, so
     * callers cannot pass arguments through.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ShowNotificationWellDoneUseCase {
        return ShowNotificationWellDoneUseCase(
            scope.getScope("videoid.session").get<IVideoId>()
        )
    }
}
