/*
 * Country and document pickers shown together; countries, documents and textButton only alias
 * countryItems, documentItems and buttonNext.
 */
package eu.wellevex.sdk.domain.model.videoid.event.notification

data class NotificationDocumentSelection(
    val title: String,
    val description: String,
    val buttonNext: String,
    val value: String,
    val countrySelector: String,
    val documentSelector: String,
    val countryItems: List<Item>,
    val documentItems: List<Item>
) {
    val countries get() = countryItems
    val documents get() = documentItems
    val textButton get() = buttonNext
}
