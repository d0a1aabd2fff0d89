/*
 * Device and protocol capabilities, passed whole into ClientTerms by GetStreamingProtocolUseCase.
 */
package eu.wellevex.sdk.domain.model.terms.capabilities

data class Capabilities(val device: DeviceCapabilities, val protocol: ProtocolCapabilities)
