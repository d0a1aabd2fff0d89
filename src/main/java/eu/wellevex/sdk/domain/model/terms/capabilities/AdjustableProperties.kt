package eu.wellevex.sdk.domain.model.terms.capabilities

/**
 * Which stream settings the server may choose in Stream.Start.
 */
data class AdjustableProperties(val width: Boolean, val fps: Boolean, val bitrate: Boolean)
