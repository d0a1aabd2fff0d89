/*
 * Wires a ShowNotificationDocumentSelectionUseCase to the IVideoId held by the Koin scope named
 * "videoid.session", in Koin's Scope-and-parameters definition shape.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationDocumentSelectionUseCase
import eu.wellevex.sdk.domain.module.videoid.IVideoId
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ShowNotificationDocumentSelectionUseCaseFactory : Function2<Scope, ParametersHolder, ShowNotificationDocumentSelectionUseCase> {
    /**
     * The parameters holder goes unread, and each call returns a newly constructed use case.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ShowNotificationDocumentSelectionUseCase {
        return ShowNotificationDocumentSelectionUseCase(
            scope.getScope("videoid.session").get<IVideoId>()
        )
    }
}
