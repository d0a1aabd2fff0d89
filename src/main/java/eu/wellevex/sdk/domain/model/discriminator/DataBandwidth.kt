/*
 * Download and upload bandwidth as a pair of floats, compared by value.
 */
package eu.wellevex.sdk.domain.model.discriminator

data class DataBandwidth(val download: Float, val upload: Float)
