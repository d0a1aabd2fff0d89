/*
 * A camera check outcome, reduced to a single pass flag.
 */
package eu.wellevex.sdk.domain.model.discriminator

data class Camera(val passed: Boolean)
