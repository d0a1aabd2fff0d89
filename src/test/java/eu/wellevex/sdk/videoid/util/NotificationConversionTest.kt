/*
 * Checks CrudNotificationConvertUtil, which maps a server NotificationEvent into the model each
 * screen uses. The notification helper parses a Notification.Show body with Gson, fixing type and
 * level and varying name, ttl and data. The actions helper gives each key k the text T-k and value
 * v-k, so every assertion shows which key fed which field.
 */
package eu.wellevex.sdk.videoid.util

import com.google.gson.Gson
import eu.wellevex.sdk.domain.model.videoid.event.notification.HologramNotificationMedia
import eu.wellevex.sdk.domain.model.videoid.event.notification.Item
import eu.wellevex.sdk.domain.model.videoid.event.notification.classification.NotificationMediaType
import eu.wellevex.sdk.domain.model.videoid.event.notification.crud.Notification
import eu.wellevex.sdk.domain.model.videoid.event.notification.crud.NotificationEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** Server notifications, as Notification.Show carries them, turned into each screen's model. */
class NotificationConversionTest {

    private val convert = CrudNotificationConvertUtil()

    private fun notification(name: String, data: String, ttl: Long = 0): NotificationEvent = Gson().fromJson(
        """{"notification": {"name": "$name", "type": "media", "level": "warning", "ttl": $ttl, "data": $data}}""",
        Notification::class.java).notification

    private fun actions(vararg names: String) = names.joinToString(",", "{", "}") { """"$it": {"text": "T-$it", "value": "v-$it"}""" }

    @Test
    fun buttonsComeFromTheirActions() {
        val both = notification("Face.Help", """{"texts": {"title": "t", "description": "d"}, "actions": ${actions("action3", "action2", "action1", "close")}}""")
        val media = convert.toMultimedia(both)
        // The actions are listed from action3 down, yet button 1 comes from action1 and button 2
        // from action2, so buttons are picked by key, not position. The close text comes from
        // close.
        assertEquals(listOf(NotificationMediaType.FACE_HELP, "T-action1", "v-action1", "T-action2", "v-action2", "T-close"),
            listOf(media.type, media.title1, media.value1, media.title2, media.value2, media.close))
        val warning = convert.toMediaWarning(notification("Light.Warning", """{"texts": {"title": "t", "description": "d"}, "actions": ${actions("action3")}}"""))
        // For a warning, action3 fills the footer, and the button, its value and skip stay null
        // when no action supplies them.
        assertEquals(listOf(null, null, "T-action3", "v-action3", null),
            listOf(warning.buttonUrl, warning.value, warning.footerUrl, warning.footerValue, warning.skip))
        // An unrecognised name gives UNKNOWN rather than failing, even with no actions.
        assertEquals(NotificationMediaType.UNKNOWN, convert.toMultimedia(notification("Other", """{"texts": {}}""")).type)

        val list = convert.toList(notification("Process.Requirements",
            """{"texts": {"title": "t"}, "actions": ${actions("next", "close")}, "others": {"list": [{"text": "a", "icon": "i"}]}}"""))
        // For lists, value is the action key next rather than v-next, and the skip button takes
        // its text from close.
        assertEquals(listOf("T-next", "next", "T-close"), listOf(list.buttonNext, list.value, list.buttonSkip))
        val otp = convert.toOtpCaptcha(notification("Otp.Verification", """{"texts": {"description": "d", "phoneUpdate": "p"},
            "actions": ${actions("validate", "resend")}, "inputs": {"captcha": {"textbox": {"charset": "0-9", "length": 6}}}}"""))
        // OTP values are the action keys too, and length comes from the captcha textbox.
        assertEquals(listOf("validate", "resend", 6), listOf(otp.valueValidate, otp.valueResend, otp.length))
    }

    @Test
    fun errorFeedbackSplitsIntoFooterTextAndButton() {
        val error = notification("Document.Expired", """{"texts": {"description": "d", "footer": "f"}, "actions": ${actions("action2")}}""")
        // Without feedback, the description shown is the footer text, and the footer button comes
        // from action2.
        assertEquals(listOf("f", "T-action2", "v-action2"), convert.toMediaError(error).let { listOf(it.descriptionError, it.footerUrl, it.footerValue) })
        // Feedback is split on "--": the first part becomes the description and the second the
        // button text. The button value still comes from action2.
        assertEquals(listOf("Too dark", "Retry", "v-action2"),
            convert.toMediaError(error, "Too dark--Retry--").let { listOf(it.descriptionError, it.footerUrl, it.footerValue) })
        // Feedback without a "--" throws StringIndexOutOfBoundsException.
        assertThrows(StringIndexOutOfBoundsException::class.java) { convert.toMediaError(error, "Too dark") }
    }

    @Test
    fun optionalPartsFallBackAndDocumentsListEachType() {
        // Missing texts become empty strings, and ttl 4000 is carried through. Equality shows that
        // action1 fills none of the fields.
        assertEquals(HologramNotificationMedia("HologramFront.Intro", "", "", "", "", "", "", "", "", 4000),
            convert.toHologramMedia(notification("HologramFront.Intro", """{"texts": {}, "actions": ${actions("action1")}}""", 4000)))
        val permission = convert.toPermissionNotification(notification("Permission.Denied", """{"texts": {"title": "t", "description": "d"}}"""))
        // With no actions and no permission list, the list is empty, and value and button label
        // are empty strings.
        assertEquals(listOf(emptyList<Any>(), "", ""), listOf(permission.listPermission, permission.value, permission.btnLabel))

        val selection = convert.toDocumentSelection(notification("Document.Selection", """{"texts": {"title": "t", "description": "d",
            "countrySelector": "c", "documentSelector": "s"}, "actions": ${actions("next")}, "others": {"idtypes": [
            {"id": 1, "country": "ES", "countryName": "Spain", "name": "DNI", "flagIcon": "es"},
            {"id": 2, "country": "ES", "countryName": "Spain", "name": "Passport", "documentIcon": "p"}]}}"""))
        // The two ES entries give one Spain item, which carries the flag that only the first entry
        // has.
        assertEquals(listOf(Item("Spain", "ES", "es")), selection.countryItems)
        // Document items are named name-id, and a missing documentIcon becomes an empty string.
        assertEquals(listOf(Item("DNI-1", "ES", ""), Item("Passport-2", "ES", "p")), selection.documentItems)
    }
}
