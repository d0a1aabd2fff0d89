/*
 * Immutable value pairing flash, microphone and NFC flags with camera capabilities and separate
 * property groups for each device feature.
 */
package eu.wellevex.sdk.domain.model.terms.capabilities

data class DeviceCapabilities(
    val flash: Boolean,
    val microphone: Boolean,
    val nfc: Boolean,
    val cameras: CamerasCapabilities,
    val microphoneProperties: Properties,
    val camerasProperties: Properties,
    val nfcProperties: NfcProperties
)
