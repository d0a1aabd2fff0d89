/*
 * Creates GetErrorMessageUseCase around the IBackMessages instance of the "videoid.session" scope;
 * Koin's getScope throws if that scope has not been opened yet.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.domain.interactor.settings.GetErrorMessageUseCase
import eu.wellevex.sdk.domain.module.IBackMessages
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetErrorMessageUseCaseDefinition : (Scope, ParametersHolder) -> GetErrorMessageUseCase {
  override fun invoke(scope: Scope, parameters: ParametersHolder) =
    GetErrorMessageUseCase(scope.getScope("videoid.session").get<IBackMessages>())
}
