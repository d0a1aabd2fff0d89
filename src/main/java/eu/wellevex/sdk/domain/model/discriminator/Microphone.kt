/*
 * A microphone check outcome, reduced to a single pass flag.
 */
package eu.wellevex.sdk.domain.model.discriminator

data class Microphone(val passed: Boolean)
