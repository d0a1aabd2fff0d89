/*
 * A bandwidth check outcome; unlike Camera it also carries a measured DataBandwidth, which may be
 * null.
 */
package eu.wellevex.sdk.domain.model.discriminator

data class Bandwidth(val passed: Boolean, val measured: DataBandwidth?)
