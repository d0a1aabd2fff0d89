/*
 * fromCallable defers the lookup until subscription and runs it on the subscriber's thread, and an
 * exception thrown by the lookup arrives as onError.
 */
package eu.wellevex.sdk.domain.interactor.settings

import eu.wellevex.sdk.domain.interactor.type.SingleWithParameterUseCase
import eu.wellevex.sdk.domain.module.IBackMessages

import io.reactivex.Single

/**
 * The server's text for an error code, or the code itself when it has none.
 */
class GetErrorMessageUseCase(private val backMessages: IBackMessages) :
    SingleWithParameterUseCase<String, String> {
    override fun execute(parameter: String): Single<String> =
        Single.fromCallable { backMessages.getErrorMessage(parameter) }
}
