/*
 * Creates SendFeedbackUseCase around the IRepository of the "videoid.session" scope, so resolving
 * it requires that session scope to exist already.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.domain.interactor.videoid.SendFeedbackUseCase
import eu.wellevex.sdk.domain.module.IRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SendFeedbackUseCaseDefinition : (Scope, ParametersHolder) -> SendFeedbackUseCase {
  override fun invoke(scope: Scope, parameters: ParametersHolder) =
    SendFeedbackUseCase(scope.getScope("videoid.session").get<IRepository>())
}
