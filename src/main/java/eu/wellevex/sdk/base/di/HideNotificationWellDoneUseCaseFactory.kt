/*
 * Supplies a HideNotificationWellDoneUseCase wired to the session-scoped IVideoId, in the
 * Scope-plus-parameters function shape Koin uses for definitions.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.domain.interactor.videoid.notification_new.HideNotificationWellDoneUseCase
import eu.wellevex.sdk.domain.module.videoid.IVideoId
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HideNotificationWellDoneUseCaseFactory : Function2<Scope, ParametersHolder, HideNotificationWellDoneUseCase> {
    /**
     * Every call constructs a new use case, and the parameters holder is never read.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): HideNotificationWellDoneUseCase {
        return HideNotificationWellDoneUseCase(
            scope.getScope("videoid.session").get<IVideoId>()
        )
    }
}
