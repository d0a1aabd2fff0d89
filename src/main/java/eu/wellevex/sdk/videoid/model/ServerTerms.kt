/*
 * Wraps a single Int attempt value in a data class compared by value.
 */
package eu.wellevex.sdk.videoid.model

internal data class ServerTerms(
    val attempt: Int
)
