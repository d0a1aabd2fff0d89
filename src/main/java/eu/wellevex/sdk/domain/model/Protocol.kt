package eu.wellevex.sdk.domain.model

/**
 * The names are the server's strings.
 */
enum class Protocol { Adhoc, WebRTC }
