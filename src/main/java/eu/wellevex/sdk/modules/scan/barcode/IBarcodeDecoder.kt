/*
 * Contract for reading barcodes from a still picture; BarcodeDecoderImp answers with one
 * DecodeResult per map entry, in order, through a Single that does nothing until subscribed.
 */
package eu.wellevex.sdk.modules.scan.barcode

import eu.wellevex.sdk.domain.model.Rectangle
import eu.wellevex.sdk.domain.model.camera.PictureImage
import eu.wellevex.sdk.domain.model.scan.BarcodeType
import eu.wellevex.sdk.domain.model.scan.DecodeResult

import io.reactivex.Single

interface IBarcodeDecoder {
    /**
     * Decodes one barcode per entry, in the map's order, searching the whole image for a null area.
     * Fails unless every entry decodes. Areas are in image pixels.
     */
    fun decode(location: Map<BarcodeType, Rectangle?>, image: PictureImage): Single<List<DecodeResult>>
}
