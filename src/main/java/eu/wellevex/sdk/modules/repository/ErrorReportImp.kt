/*
 * Builds each report at call time and returns the IEidApi Completable unsubscribed, so nothing is
 * posted until the caller subscribes to it.
 */
package eu.wellevex.sdk.modules.repository

import eu.wellevex.sdk.domain.model.VideoIdService
import eu.wellevex.sdk.domain.model.errorreport.Error
import eu.wellevex.sdk.domain.module.IErrorReport
import eu.wellevex.sdk.modules.api.IEidApi
import eu.wellevex.sdk.modules.api.model.errorreport.ErrorDetail
import eu.wellevex.sdk.modules.api.model.errorreport.ErrorReport

import io.reactivex.Completable

/**
 * Posts each error to the failure endpoint of the service, numbering the reports of the session
 * from 1.
 */
internal class ErrorReportImp(private val eidApi: IEidApi, private val service: VideoIdService) : IErrorReport {

    /**
     * Counter for the life of this instance, read and bumped only under the instance lock.
     */
    private var reports = 0

    override fun report(error: Error): Completable {
        // Number and timestamp are fixed when report is called, not on subscription: the third
        // call gets errorId 3 even if an earlier report is never sent.
        val report = ErrorReport(ErrorDetail(synchronized(this) { ++reports }, System.currentTimeMillis(), error.code, error.message))
        // Exhaustive over VideoIdService, so a new service value does not compile until it gets an
        // endpoint.
        return when (service) {
            VideoIdService.VIDEO_ID_SUBSTANTIAL -> eidApi.reportVideoIDError(report)
            VideoIdService.VIDEO_ID_MEDIUM -> eidApi.reportVideoScanError(report)
            VideoIdService.SMILE_ID -> eidApi.reportSmileIDError(report)
            VideoIdService.CERT_ID -> eidApi.reportCertIDError(report)
        }
    }
}
