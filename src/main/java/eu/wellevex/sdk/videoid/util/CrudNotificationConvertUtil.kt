/*
 * Turns one generic notification event into the typed model for one kind of screen. Each method
 * reads a different subset of the event's texts, actions, resources, inputs and "others" lists.
 * The class holds no fields, so the methods share no state and can be called in any order. Where a
 * method uses `!!`, a missing field throws NullPointerException instead of producing a partial
 * model. Where it uses `?.` or `?:`, a missing field becomes null or "". Buttons come either from
 * the position of an entry in the actions map (first, second) or from the fixed keys "action1",
 * "action2", "action3" and "close".
 */
package eu.wellevex.sdk.videoid.util

import eu.wellevex.sdk.domain.model.videoid.event.notification.HologramNotificationMedia
import eu.wellevex.sdk.domain.model.videoid.event.notification.Item
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationDocumentSelection
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationList
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationMedia
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationMediaError
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationMediaWarning
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationNFCSettings
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationOtpCaptcha
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationPermissionEvent
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationPhoneRequest
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationReadNFC
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationText
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationTextCaptcha
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationWellDone
import eu.wellevex.sdk.domain.model.videoid.event.notification.Prefix
import eu.wellevex.sdk.domain.model.videoid.event.notification.StepPermission
import eu.wellevex.sdk.domain.model.videoid.event.notification.StepReadNFC
import eu.wellevex.sdk.domain.model.videoid.event.notification.TextIcon
import eu.wellevex.sdk.domain.model.videoid.event.notification.classification.NotificationMediaType
import eu.wellevex.sdk.domain.model.videoid.event.notification.crud.Action
import eu.wellevex.sdk.domain.model.videoid.event.notification.crud.NotificationEvent

/**
 * Has no state, so one instance can be reused for any number of conversions.
 */
class CrudNotificationConvertUtil {

    /**
     * Builds the country-then-document picker. The texts title, description, countrySelector and
     * documentSelector must all be present, as must the idtypes list.
     */
    fun toDocumentSelection(crud: NotificationEvent): NotificationDocumentSelection {
        val actions: Map<String, Action> = crud.data.actions!!
        // first() throws NoSuchElementException on an empty actions map. Which entry counts as
        // first depends on the iteration order of the map the event carries.
        val firstEntry: Map.Entry<String, Action> = actions.entries.first()
        return NotificationDocumentSelection(
            title = crud.data.texts.title!!,
            description = crud.data.texts.description!!,
            buttonNext = firstEntry.value.text,
            value = firstEntry.key,
            countrySelector = crud.data.texts.countrySelector!!,
            documentSelector = crud.data.texts.documentSelector!!,
            countryItems = crud.data.others!!.idtypes!!
                .distinctBy { it.country }
                .map {
                    // distinctBy keeps only the first idtype seen for each country. For example,
                    // idtypes ES, ES, FR give two country items, ES and FR.
                    Item(
                        title = it.countryName,
                        value = it.country,
                        icon = it.flagIcon ?: "",
                    )
                },
            documentItems = crud.data.others!!.idtypes!!.map {
                // Gives one item per idtype with no de-duplication. Its value is the country code,
                // not the id, so documents link to country items through that code. Name
                // "Passport" with id 3 gives the title "Passport-3".
                Item(
                    title = "${it.name}-${it.id}",
                    value = it.country,
                    icon = it.documentIcon ?: "",
                )
            },
        )
    }

    /**
     * Builds a titled list of icon-plus-text rows. Unlike the other screens, the description may
     * be null here.
     */
    fun toList(crud: NotificationEvent): NotificationList {
        val actions: Map<String, Action> = crud.data.actions!!
        val firstEntry: Map.Entry<String, Action> = actions.entries.first()
        return NotificationList(
            title = crud.data.texts.title!!,
            buttonNext = firstEntry.value.text,
            description = crud.data.texts.description,
            value = firstEntry.key,
            textIcons = crud.data.others!!.list!!.map {
                // Row order follows the others.list order from the event.
                TextIcon(text = it.text, icon = it.icon)
            },
            buttonSkip = if (crud.data.actions?.containsKey("close") == true) crud.data.actions!!["close"]!!.text else null
        )
    }

    /**
     * Builds the phone number request. The first action supplies the button, and each phone code
     * becomes one selectable prefix.
     */
    fun toPhoneRequest(crud: NotificationEvent): NotificationPhoneRequest {
        val actions: Map<String, Action> = crud.data.actions!!
        val firstEntry: Map.Entry<String, Action> = actions.entries.first()
        return NotificationPhoneRequest(
            title = crud.data.texts.title!!,
            description = crud.data.texts.description!!,
            audio = crud.data.resources?.audio,
            buttonText = firstEntry.value.text,
            value = firstEntry.key,
            number = crud.data.inputs!!.phone!!.textbox.charset,
            prefix = crud.data.others!!.phoneCodes!!.map {
                // Passes the fields through one to one; no prefix is chosen here, the selected
                // flag of each code is copied as given.
                Prefix(
                    code = it.code,
                    countryName = it.countryName,
                    flagIcon = it.flagIcon,
                    length = it.length,
                    minLength = it.minLength,
                    placeholder = it.placeholder,
                    selected = it.selected,
                )
            }
        )
    }

    /**
     * Needs both the description and the animation. The event's ttl is reused as the display
     * duration.
     */
    fun toWellDone(crud: NotificationEvent): NotificationWellDone {
        return NotificationWellDone(
            text = crud.data.texts.description!!,
            animation = crud.data.resources?.animation!!,
            audio = crud.data.resources?.audio,
            duration = crud.ttl,
        )
    }

    /**
     * Only the description is required; audio may be null and the event level is passed through as
     * is.
     */
    fun toText(crud: NotificationEvent): NotificationText {
        return NotificationText(
            text = crud.data.texts.description!!,
            audio = crud.data.resources?.audio,
            level = crud.level,
        )
    }

    /**
     * Maps buttons by fixed key. action1 fills the main button, and close fills skip. A null or
     * empty actions map leaves every button null.
     */
    fun toMediaWarning(crud: NotificationEvent): NotificationMediaWarning {
        var btn1: String? = null
        var value1: String? = null
        var btn2: String? = null
        var value2: String? = null
        var close: String? = null

        val actions: Map<String, Action>? = crud.data.actions
        if (actions != null && actions.isNotEmpty()) {
            if (actions.containsKey("action1")) {
                btn1 = actions["action1"]!!.text
                value1 = actions["action1"]!!.value
            }
            when {
                actions.containsKey("action2") -> {
                    btn2 = actions["action2"]!!.text
                    value2 = actions["action2"]!!.value
                }
                actions.containsKey("action3") -> {
                    btn2 = actions["action3"]!!.text
                    value2 = actions["action3"]!!.value
                }
            }
            if (actions.containsKey("close"))
                close = actions["close"]!!.text
        }

        return NotificationMediaWarning(
            name = crud.name,
            title = crud.data.texts.title!!,
            description = crud.data.texts.description!!,
            buttonUrl = btn1,
            value = value1,
            footerUrl = btn2,
            footerValue = value2,
            image = crud.data.resources?.image,
            audio = crud.data.resources?.audio,
            skip = close
        )
    }

    /**
     * Uses the same key-based button mapping as toMediaWarning. A non-empty rawFeedback then
     * replaces the footer button text and the error description. The footer value still comes from
     * action2 or action3.
     */
    fun toMediaError(crud: NotificationEvent, rawFeedback: String = ""): NotificationMediaError {
        var btn1: String? = null
        var value1: String? = null
        var btn2: String? = null
        var value2: String? = null
        var close: String? = null

        val actions: Map<String, Action>? = crud.data.actions
        if (actions != null && actions.isNotEmpty()) {
            if (actions.containsKey("action1")) {
                btn1 = actions["action1"]!!.text
                value1 = actions["action1"]!!.value
            }
            when {
                actions.containsKey("action2") -> {
                    btn2 = actions["action2"]!!.text
                    value2 = actions["action2"]!!.value
                }
                actions.containsKey("action3") -> {
                    btn2 = actions["action3"]!!.text
                    value2 = actions["action3"]!!.value
                }
            }
            if (actions.containsKey("close"))
                close = actions["close"]!!.text
        }

        // Without feedback, the error text is the event's footer text, which may be null.
        var descriptionError: String? = crud.data.texts.footer
        // rawFeedback has the form "<footer text>--<button text>--"
        if (rawFeedback.isNotEmpty()) {
            // For "Bad light--Retry--", indexOf("--") is 9, so the text runs from 11 to
            // lastIndexOf("--"), which is 16, giving "Retry". If the string holds only one "--",
            // the start is past the end and substring throws.
            btn2 = rawFeedback.substring(
                rawFeedback.indexOf("--") + 2,
                rawFeedback.lastIndexOf("--")
            )
            // In the same example this takes characters 0 to 9, giving "Bad light".
            descriptionError = rawFeedback.substring(0, rawFeedback.indexOf("--"))
        }

        return NotificationMediaError(
            name = crud.name,
            title = crud.data.texts.title,
            description = crud.data.texts.description!!,
            descriptionError = descriptionError,
            buttonUrl = btn1,
            value = value1,
            footerUrl = btn2,
            footerValue = value2,
            image = crud.data.resources?.image,
            audio = crud.data.resources?.audio,
            skip = close
        )
    }

    /**
     * Builds the one-time-code screen. The actions map must hold at least two entries, and the
     * textbox length must be set.
     */
    fun toOtpCaptcha(crud: NotificationEvent): NotificationOtpCaptcha {
        val actions: Map<String, Action> = crud.data.actions!!
        val firstEntry: Map.Entry<String, Action> = actions.entries.first()
        // elementAt(1) throws IndexOutOfBoundsException when there is only one action.
        val secondEntry: Map.Entry<String, Action> = actions.entries.elementAt(1)
        return NotificationOtpCaptcha(
            description = crud.data.texts.description!!,
            phoneUpdate = crud.data.texts.phoneUpdate!!,
            audio = crud.data.resources?.audio,
            buttonResend = secondEntry.value.text,
            valueResend = secondEntry.key,
            buttonValidate = firstEntry.value.text,
            valueValidate = firstEntry.key,
            charset = crud.data.inputs!!.captcha!!.textbox.charset,
            length = crud.data.inputs!!.captcha!!.textbox.length!!
        )
    }

    /**
     * Builds the picture-code screen, so the image resource is required along with the description
     * and the textbox length.
     */
    fun toTextCaptcha(crud: NotificationEvent): NotificationTextCaptcha {
        val actions: Map<String, Action> = crud.data.actions!!
        val firstEntry: Map.Entry<String, Action> = actions.entries.first()
        return NotificationTextCaptcha(
            description = crud.data.texts.description!!,
            image = crud.data.resources?.image!!,
            audio = crud.data.resources?.audio,
            buttonValidate = firstEntry.value.text,
            valueValidate = firstEntry.key,
            charset = crud.data.inputs!!.captcha!!.textbox.charset,
            length = crud.data.inputs!!.captcha!!.textbox.length!!
        )
    }

    /**
     * Builds the generic media screen from the same key-based actions. Here the first value
     * defaults to "" instead of null.
     */
    fun toMultimedia(crud: NotificationEvent): NotificationMedia {
        var title1: String? = null
        var value1 = ""
        var title2: String? = null
        var value2: String? = null
        var close: String? = null

        val actions: Map<String, Action>? = crud.data.actions
        if (actions != null && actions.isNotEmpty()) {
            if (actions.containsKey("action1")) {
                title1 = actions["action1"]!!.text
                value1 = actions["action1"]!!.value
            }
            when {
                actions.containsKey("action2") -> {
                    title2 = actions["action2"]!!.text
                    value2 = actions["action2"]!!.value
                }
                actions.containsKey("action3") -> {
                    title2 = actions["action3"]!!.text
                    value2 = actions["action3"]!!.value
                }
            }
            if (actions.containsKey("close"))
                close = actions["close"]!!.text
        }
        // The screen type is chosen by exact match on the event name. For example,
        // "Document.Selection" maps to PRESENTATION. Any name not listed, including a different
        // letter case, maps to UNKNOWN.
        return NotificationMedia(
            name = crud.name,
            type = when (crud.name) {
                "Face.Help" -> NotificationMediaType.FACE_HELP
                "DocumentFront.Help" -> NotificationMediaType.DOCUMENT_FRONT_HELP
                "DocumentBack.Help" -> NotificationMediaType.DOCUMENT_BACK_HELP
                "AudioCaptcha.Help" -> NotificationMediaType.AUDIO_CAPTCHA_HELP
                "AudioCaptcha.Verification" -> NotificationMediaType.AUDIO_CAPTCHA
                "Document.Selection" -> NotificationMediaType.PRESENTATION
                "Process.Completed" -> NotificationMediaType.PROCESS_COMPLETED
                else -> NotificationMediaType.UNKNOWN
            },
            title = crud.data.texts.title,
            description = crud.data.texts.description,
            image = crud.data.resources?.image,
            gif = crud.data.resources?.animation,
            audio = crud.data.resources?.audio,
            title1 = title1,
            value1 = value1,
            title2 = title2,
            value2 = value2,
            close = close
        )
    }

    /**
     * Reads only the action3 entry. Every missing text, resource or button becomes "", so the
     * result holds no nulls apart from fields taken as is. The image is taken from the gif
     * resource and the icon from the animation resource.
     */
    fun toHologramMedia(crud: NotificationEvent): HologramNotificationMedia {
        var btnLabel: String? = null
        var btnValue: String? = null

        val actions: Map<String, Action>? = crud.data.actions
        if (actions != null && actions.isNotEmpty()) {
            if (actions.containsKey("action3")) {
                btnLabel = actions["action3"]!!.text
                btnValue = actions["action3"]!!.value
            }

        }
        return HologramNotificationMedia(
            name = crud.name,
            title = crud.data.texts.title ?: "",
            subtitle = crud.data.texts.subtitle ?: "",
            image = crud.data.resources?.gif ?: "",
            icon = crud.data.resources?.animation ?: "",
            audio = crud.data.resources?.audio ?: "",
            description = crud.data.texts.description ?: "",
            btnLabel = btnLabel ?: "",
            btnValue = btnValue ?: "",
            duration = crud.ttl,
        )
    }

    /**
     * A missing others object or list yields an empty permission list instead of null. Title and
     * description are still required.
     */
    fun toPermissionNotification(crud: NotificationEvent): NotificationPermissionEvent {
        val others = crud.data.others
        val permissionList = others?.list
        val mappedPermissionList = if (others != null && permissionList != null) {
            permissionList.map { data ->
                StepPermission(number = data.number, text = data.text)
            }
        } else {
            null
        }

        val value: String
        val btnLabel: String

        // Without an action3 entry, both the label and the value are "".
        if (crud.data.actions?.containsKey("action3") == true) {
            btnLabel = crud.data.actions!!["action3"]!!.text
            value = crud.data.actions!!["action3"]!!.value
        } else {
            btnLabel = ""
            value = ""
        }

        return NotificationPermissionEvent(
            title = crud.data.texts.title!!,
            description = crud.data.texts.description!!,
            listPermission = mappedPermissionList ?: arrayListOf(),
            value = value,
            btnLabel = btnLabel
        )
    }

    /**
     * Needs at least four entries in others.list, which fill steps one to four in order. Any extra
     * entries are dropped, and fewer than four make the index lookup throw.
     */
    fun toReadNFC(crud: NotificationEvent): NotificationReadNFC {
        val readNfcList = crud.data.others!!.list!!.map { data ->
            StepReadNFC(icon = data.icon, text = data.text)
        }

        return NotificationReadNFC(
            title = crud.data.texts.title!!,
            animation = crud.data.resources?.animation!!,
            scanStep1 = readNfcList[0],
            scanStep2 = readNfcList[1],
            scanStep3 = readNfcList[2],
            scanStep4 = readNfcList[3],
        )
    }

    /**
     * Audio is required here, and the first action entry supplies both the key used as value and
     * the button label.
     */
    fun toNFCSetting(crud: NotificationEvent): NotificationNFCSettings {

        return NotificationNFCSettings(
            title = crud.data.texts.title!!,
            description = crud.data.texts.description!!,
            audio = crud.data.resources!!.audio!!,
            value = crud.data.actions!!.entries.first().key,
            btnLabel = crud.data.actions!!.entries.first().value.text,
        )
    }
}
