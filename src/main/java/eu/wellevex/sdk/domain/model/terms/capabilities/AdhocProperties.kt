/*
 * Immutable value holding a version number, media type strings and adjustable properties.
 */
package eu.wellevex.sdk.domain.model.terms.capabilities

data class AdhocProperties(
    val version: Int,
    val mediatypes: List<String>,
    val adjustableProperties: AdjustableProperties
)
