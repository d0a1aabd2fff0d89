/*
 * Converts between this SDK's NFC models and the eMRTD reader's. BAC fields are copied one to one,
 * tags and files are matched by enum constant name, and the files read are encoded for the reply.
 */
package eu.wellevex.sdk.videoid.control.model.mapper

import android.util.Base64

import eu.wellevex.emrtd_reader_definition.model.BacCredentials
import eu.wellevex.emrtd_reader_definition.model.EmrtdFile
import eu.wellevex.sdk.domain.model.mapper.Mapper
import eu.wellevex.sdk.domain.model.nfc.NFCTag
import eu.wellevex.sdk.videoid.control.model.emrtd.BACKey

class BACKeyMapper : Mapper<BACKey, BacCredentials>() {
    override fun map(model: BACKey) = BacCredentials(model.documentNumber, model.dateOfBirth, model.dateOfExpiry)

    override fun inverseMap(model: BacCredentials) = BACKey(model.documentNumber, model.dateOfBirth, model.dateOfExpiry)
}

class NFCTagMapper : Mapper<NFCTag, EmrtdFile>() {
    /**
     * valueOf throws IllegalArgumentException for a name with no counterpart, so both enums must
     * keep matching constant names: NFCTag.X maps only to EmrtdFile.X.
     */
    override fun map(model: NFCTag) = EmrtdFile.valueOf(model.name)

    override fun inverseMap(model: EmrtdFile) = NFCTag.valueOf(model.name)
}

/**
 * Success data of NFC.Read: each file read, by tag name, in Base64.
 */
class NFCReadResponseMapper : Mapper<Map<EmrtdFile, ByteArray>, Map<String, String>>() {
    override fun map(model: Map<EmrtdFile, ByteArray>) =
        model.entries.associate { (file, data) -> file.name to Base64.encodeToString(data, Base64.NO_WRAP) }

    override fun inverseMap(model: Map<String, String>): Map<EmrtdFile, ByteArray> = TODO("not implemented")
}
