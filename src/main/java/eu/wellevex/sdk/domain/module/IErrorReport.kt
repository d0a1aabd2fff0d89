/*
 * Sends one failure as a Completable; ErrorReportImp numbers each report and picks the endpoint by
 * service.
 */
package eu.wellevex.sdk.domain.module

import eu.wellevex.sdk.domain.model.errorreport.Error

import io.reactivex.Completable

/**
 * Reports a session failure or abort to the backend of the session's service.
 */
interface IErrorReport {
    fun report(error: Error): Completable
}
