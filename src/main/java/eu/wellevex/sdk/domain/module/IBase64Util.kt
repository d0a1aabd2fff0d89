/*
 * Encodes raw bytes as a Base64 string.
 */
package eu.wellevex.sdk.domain.module

interface IBase64Util {
    fun toString(data: ByteArray): String
}
