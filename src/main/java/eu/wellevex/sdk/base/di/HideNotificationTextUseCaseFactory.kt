/*
 * Builds a HideNotificationTextUseCase by handing it the IVideoId that Koin resolves from the
 * scope with id "videoid.session".
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.domain.interactor.videoid.notification_new.HideNotificationTextUseCase
import eu.wellevex.sdk.domain.module.videoid.IVideoId
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HideNotificationTextUseCaseFactory : Function2<Scope, ParametersHolder, HideNotificationTextUseCase> {
    /**
     * The parameters holder is never read, and Koin's getScope throws when that session scope has
     * not been created yet.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): HideNotificationTextUseCase {
        return HideNotificationTextUseCase(
            scope.getScope("videoid.session").get<IVideoId>()
        )
    }
}
