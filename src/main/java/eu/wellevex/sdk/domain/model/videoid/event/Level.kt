package eu.wellevex.sdk.domain.model.videoid.event

/**
 * Lower case: Gson matches the server's strings against these names.
 */
@Suppress("EnumEntryName")
enum class Level { normal, warning, error, success }
