package eu.wellevex.sdk.domain.model.terms.capabilities

/**
 * Whether the user has granted the device's permission.
 */
data class Properties(val permission: Boolean)
