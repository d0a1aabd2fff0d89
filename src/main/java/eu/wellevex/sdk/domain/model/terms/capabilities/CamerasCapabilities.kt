/*
 * One availability flag for each camera side, front and back.
 */
package eu.wellevex.sdk.domain.model.terms.capabilities

data class CamerasCapabilities(val front: Boolean, val back: Boolean)
