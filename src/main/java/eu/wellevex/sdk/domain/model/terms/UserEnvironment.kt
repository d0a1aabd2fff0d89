/*
 * Describes the device and SDK, and GetStreamingProtocolUseCase sends it inside the ClientTerms.
 */
package eu.wellevex.sdk.domain.model.terms

data class UserEnvironment(
    val os: String,
    val osVersion: String,
    val device: String,
    val sdkVersion: String
)
