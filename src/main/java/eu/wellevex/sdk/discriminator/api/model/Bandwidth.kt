/*
 * Holds an integer size paired with a string payload, compared by value.
 */
package eu.wellevex.sdk.discriminator.api.model

data class Bandwidth(val size: Int, val payload: String)
