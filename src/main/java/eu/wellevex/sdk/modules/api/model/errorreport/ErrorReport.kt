package eu.wellevex.sdk.modules.api.model.errorreport

/**
 * Body of the *.failure endpoints: {"error": {"errorId", "date", "error", "message"}}.
 */
internal data class ErrorReport(val error: ErrorDetail)
