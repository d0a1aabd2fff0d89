/*
 * Carries the WebRTC version as a single integer.
 */
package eu.wellevex.sdk.domain.model.terms.capabilities

data class WebRTCProperties(val version: Int)
