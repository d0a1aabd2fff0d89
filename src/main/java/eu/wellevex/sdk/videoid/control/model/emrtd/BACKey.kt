/*
 * Models for NFC reading: the three BAC inputs, and the counters reported when a read times out.
 */
package eu.wellevex.sdk.videoid.control.model.emrtd

import eu.wellevex.sdk.domain.model.nfc.NFCTag

/**
 * Basic Access Control key of an eMRTD chip, as NFC.Read sends it in reading.params.accessControl.bac.
 */
data class BACKey(val documentNumber: String, val dateOfBirth: String, val dateOfExpiry: String)

/**
 * Error data of an NFC.Read that timed out: chip discoveries, card openings and files read per tag.
 */
data class NFCTimeoutFailure(val connections: Int, val data: NFCTimeoutFailureData)

/**
 * tagRead counts the reads made for each NFCTag, and access counts card openings.
 */
data class NFCTimeoutFailureData(val access: Int, val tagRead: Map<NFCTag, Int>)
