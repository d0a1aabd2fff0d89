/*
 * The code and message pair that ReportErrorUseCase hands to IErrorReport.
 */
package eu.wellevex.sdk.domain.model.errorreport

data class Error(val code: String, val message: String)
