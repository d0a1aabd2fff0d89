/*
 * Barcode formats; type returns the constant's name, so renaming a constant changes the string
 * sent to the server.
 */
package eu.wellevex.sdk.domain.model.scan

enum class BarcodeType {
    UPC_A, UPC_E, EAN_8, EAN_13, CODE_39, CODE_93, CODE_128, CODABAR, ITF, QR_CODE, DATA_MATRIX,
    AZTEC, PDF_417, MAXICODE, RSS_14, RSS_EXPANDED;

    /**
     * The type string exchanged with the server.
     */
    val type: String get() = name
}
