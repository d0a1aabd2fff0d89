package eu.wellevex.sdk.domain.model.videoid.event.notification.crud

import eu.wellevex.sdk.domain.Generated
import eu.wellevex.sdk.domain.model.videoid.event.Level

/**
 * A server notification as Gson reads it; the names are the JSON keys. ttl is in ms.
 * actions keeps the JSON order, so its first entry is the main action.
 */
@Generated
data class NotificationEvent(
    val name: String,
    val type: NotificationType,
    val level: Level,
    val ttl: Long,
    val data: Data
) {
    data class Data(
        val texts: Texts,
        val actions: Map<String, Action>?,
        val resources: Resources?,
        val inputs: Inputs?,
        val others: Others?
    )

    data class Texts(
        val title: String?,
        val subtitle: String?,
        val description: String?,
        val footer: String?,
        val phoneUpdate: String?,
        val countrySelector: String?,
        val documentSelector: String?
    )

    data class Resources(val audio: String?, val image: String?, val animation: String?, val gif: String?)

    data class Inputs(val phone: Input?, val captcha: Input?)

    data class Input(val textbox: TextBox)

    data class TextBox(val charset: String, val length: Int?)

    data class Others(
        val idtypes: List<IdTypes>?,
        val phoneCodes: List<PhoneCode>?,
        val list: List<ListItem>?
    )

    data class ListItem(val text: String, val icon: String?, val number: String?)
}
