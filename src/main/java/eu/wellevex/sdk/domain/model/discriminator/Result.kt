/*
 * Groups bandwidth, camera and microphone values into one value-compared result.
 */
package eu.wellevex.sdk.domain.model.discriminator

data class Result(
    val bandwidth: Bandwidth,
    val camera: Camera,
    val microphone: Microphone
)
