package eu.wellevex.sdk.domain.model.nfc

/**
 * eMRTD files; the names are the server's strings.
 */
enum class NFCTag { DG1, DG2, DG7, DG11, SOD, COM }
