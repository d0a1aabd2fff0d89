/*
 * Two lookups by key: one for general texts, one for error texts.
 */
package eu.wellevex.sdk.domain.module

/**
 * Server-provided texts by key.
 */
interface IBackMessages {
    fun getMessage(messageKey: String): String

    fun getErrorMessage(messageKey: String): String
}
