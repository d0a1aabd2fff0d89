/*
 * Hands an Error's code and message to IErrorReport; the returned Completable is the reporter's
 * own, so it decides when the report is sent.
 */
package eu.wellevex.sdk.domain.interactor.videoid

import eu.wellevex.sdk.domain.interactor.type.CompletableUseCaseWithParameter
import eu.wellevex.sdk.domain.model.errorreport.Error
import eu.wellevex.sdk.domain.module.IErrorReport

class ReportErrorUseCase(private val errorReport: IErrorReport) :
    CompletableUseCaseWithParameter<Error> {
    override fun execute(parameter: Error) = errorReport.report(parameter)
}
