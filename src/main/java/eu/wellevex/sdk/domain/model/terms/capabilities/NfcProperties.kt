/*
 * A single Boolean telling whether NFC is enabled.
 */
package eu.wellevex.sdk.domain.model.terms.capabilities

data class NfcProperties(val enabled: Boolean)
