package eu.wellevex.sdk.modules.api.model.errorreport

/**
 * Model that define the schema contained on [ErrorReport].
 */
internal data class ErrorDetail(
    val errorId: Int,
    val date: Long,
    val error: String,
    val message: String
)
