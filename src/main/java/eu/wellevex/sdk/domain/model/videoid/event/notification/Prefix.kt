/*
 * Phone prefix of one country, with its flag, number length bounds and preselection flag.
 */
package eu.wellevex.sdk.domain.model.videoid.event.notification

data class Prefix(
    val code: String,
    val countryName: String,
    val flagIcon: String,
    val length: Int,
    val minLength: Int,
    val placeholder: String,
    val selected: Boolean
)
