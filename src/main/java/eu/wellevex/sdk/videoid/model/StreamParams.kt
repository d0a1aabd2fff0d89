/*
 * Carries the sendPendingPackage and renegotiate flags, and StreamResume nests it beside a
 * protocol string.
 */
package eu.wellevex.sdk.videoid.model

internal data class StreamParams(
    val sendPendingPackage: Boolean,
    val renegotiate: Boolean
)
