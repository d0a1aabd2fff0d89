/*
 * One selectable entry; name and key only alias title and value.
 */
package eu.wellevex.sdk.domain.model.videoid.event.notification

data class Item(val title: String, val value: String, val icon: String) {
    val name get() = title
    val key get() = value
}
