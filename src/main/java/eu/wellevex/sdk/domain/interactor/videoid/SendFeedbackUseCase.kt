/*
 * Wraps a raw string in a Feedback and sends it through the repository, returning the repository's
 * Completable.
 */
package eu.wellevex.sdk.domain.interactor.videoid

import eu.wellevex.sdk.domain.interactor.type.CompletableWithParameterUseCase
import eu.wellevex.sdk.domain.module.Feedback
import eu.wellevex.sdk.domain.module.IRepository

import io.reactivex.Completable

class SendFeedbackUseCase(private val repository: IRepository) :
    CompletableWithParameterUseCase<String> {
    override fun execute(parameter: String): Completable {
        // Completion and any error come straight from the repository; nothing is retried or
        // transformed here.
        return this.repository.sendFeedback(Feedback(parameter))
    }
}
