package eu.wellevex.sdk.modules.api.model

/**
 * The service's texts: error texts by error code and notification texts by key.
 */
internal data class Messages(val errors: Map<String, String>?, val notifications: Map<String, String>?)
