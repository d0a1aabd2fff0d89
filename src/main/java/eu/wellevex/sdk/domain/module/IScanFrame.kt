/*
 * Declares frame capture, either one picture as a Single or barcode scan results as an Observable
 * stream.
 */
package eu.wellevex.sdk.domain.module

import eu.wellevex.sdk.domain.model.Rectangle
import eu.wellevex.sdk.domain.model.camera.PictureImage
import eu.wellevex.sdk.domain.model.scan.BarcodeScanFrameResult
import eu.wellevex.sdk.domain.model.scan.BarcodeType

import io.reactivex.Observable
import io.reactivex.Single

interface IScanFrame {

  /**
   * The area is nullable, so callers may pass no region.
   */
  fun scanFrame(width: Int, quality: Int, area: Rectangle?): Single<PictureImage>

  /**
   * barcodeLocation maps each BarcodeType to an optional Rectangle.
   */
  fun scanFrameWithBarcode(
    width: Int,
    quality: Int,
    barcodeLocation: Map<BarcodeType, Rectangle?>,
    interval: Long,
    attempts: Int,
    area: Rectangle?
  ): Observable<BarcodeScanFrameResult>
}
