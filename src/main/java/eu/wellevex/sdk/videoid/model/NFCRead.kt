/*
 * Nested NFC.Read data: reading.params holds the tags to read, and its accessControl.bac holds the
 * BAC key.
 */
package eu.wellevex.sdk.videoid.model

import eu.wellevex.sdk.domain.model.nfc.NFCTag
import eu.wellevex.sdk.domain.model.videoid.event.notification.crud.NotificationEvent
import eu.wellevex.sdk.videoid.control.model.emrtd.BACKey

/**
 * Data of NFC.Read: the notification shown while reading and what to read; timeout is in ms.
 */
internal data class NFCRead(val notification: NotificationEvent, val reading: NFCReading)

internal data class NFCReading(val timeout: Long, val params: NFCReadingParams)

internal data class NFCReadingParams(val tags: List<NFCTag>, val accessControl: AccessControl)

internal data class AccessControl(val bac: BACKey)
