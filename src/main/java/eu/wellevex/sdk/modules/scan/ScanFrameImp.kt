/*
 * Captures frames from an image source, scales them to a requested width and JPEG-style quality,
 * and optionally crops them to an area. scanFrame does this once and returns a Single.
 * scanFrameWithBarcode repeats the capture on a timer: each tick decodes barcodes in the raw
 * frame, then scales both the picture and the decoded areas down to the requested width. take(1)
 * keeps the first tick that yields a result and disposes the others still in flight. Coordinates
 * move between three frames of reference: the requested width, the captured image width and
 * outputWidth().
 */
package eu.wellevex.sdk.modules.scan

import eu.wellevex.sdk.domain.model.Rectangle
import eu.wellevex.sdk.domain.model.scale
import eu.wellevex.sdk.domain.model.camera.PictureImage
import eu.wellevex.sdk.domain.model.scan.BarcodeScanFrameResult
import eu.wellevex.sdk.domain.model.scan.BarcodeType
import eu.wellevex.sdk.domain.model.scan.DecodeResult
import eu.wellevex.sdk.domain.module.IScanFrame
import eu.wellevex.sdk.domain.module.image.IExtractPictureImageArea
import eu.wellevex.sdk.domain.module.image.IImageSource
import eu.wellevex.sdk.domain.module.image.IScalePictureImage
import eu.wellevex.sdk.modules.scan.barcode.IBarcodeDecoder

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * outputWidth is read again at every crop rather than fixed at construction. Crop areas are
 * expressed in outputWidth units and rescaled by width / outputWidth(), so width 800 with
 * outputWidth 1600 halves the area. timeUnit applies to both the tick interval and the decode
 * timeout.
 */
internal class ScanFrameImp(private val imageSource: IImageSource,
                            private val scalePictureImage: IScalePictureImage,
                            private val extractPictureImageArea: IExtractPictureImageArea,
                            private val decoder: IBarcodeDecoder,
                            private val timeUnit: TimeUnit,
                            private val outputWidth: () -> Int
) : IScanFrame {

    /**
     * On each of up to `attempts` interval ticks this captures a frame and decodes barcodes in it.
     * It emits the scaled image, its results and the tick index for the first frame where every
     * barcode decodes, and errors when none does.
     */
    override fun scanFrameWithBarcode(width: Int,
                                      quality: Int,
                                      barcodeLocation: Map<BarcodeType, Rectangle?>,
                                      interval: Long,
                                      attempts: Int,
                                      area: Rectangle?): Observable<BarcodeScanFrameResult> {
        // Ticks start after one interval. flatMap lets a slow frame overlap the next tick.
        return Observable.interval(interval, timeUnit)
                .take(attempts.toLong())
                .flatMap { att ->
                    imageSource.takeScanImage(width)
                            .toObservable()
                            .flatMap { scanImage ->
                                // Barcode locations are given relative to the requested width
                                val location = barcodeLocation.mapValues {
                                    // The ratio maps requested-width coordinates onto the captured
                                    // image, so a request of 800 with a 1600-wide capture doubles
                                    // each rectangle. Null locations stay null.
                                    it.value?.scale(scanImage.width.toFloat() / width)
                                }
                                // Decoding may take up to interval * attempts, e.g. 500 ms * 4 = 2
                                // s. A tick that fails or times out is skipped.
                                decoder.decode(location, scanImage)
                                        .timeout(interval * attempts, timeUnit)
                                        .toObservable()
                                        .zipWith(Observable.just(scanImage), BiFunction { t1, t2 -> Pair(t1, t2) })
                            }
                            .onErrorResumeNext(Observable.empty())
                            .flatMap { (list, scanImage) ->
                                Observable.create<PictureImage> { emitter ->
                                        emitter.onNext(scalePictureImage.scale(scanImage, width, quality))
                                    }
                                    .zipWith(Observable.just(list), BiFunction { scaleImage, barcodeResult ->
                                        val transformed = barcodeResult.map { listItem ->
                                            DecodeResult(listItem.barcodeType,
                                                    listItem.barcodeArea.scale(width.toFloat() / scanImage.width),
                                                    listItem.decode)
                                        }
                                        // Decoded areas are scaled by the inverse ratio, width /
                                        // scanImage.width, so they match the scaled picture: with
                                        // a 1600-wide capture and width 800 they are halved. The
                                        // tick index att counts from 0.
                                        Pair(scaleImage, transformed)
                                    })
                            }
                            .flatMap { (pictureImage, barcodeResult) ->
                                (area?.let { areaRect ->
                                    Observable.create<PictureImage> { emitter ->
                                        emitter.onNext(extractPictureImageArea.extract(pictureImage,
                                                areaRect.scale(width.toFloat() / outputWidth())))
                                    }
                                } ?: Observable.just(pictureImage))
                                        .zipWith(Observable.just(barcodeResult), BiFunction { t1, t2 -> Pair(t1, t2) })
                            }
                            .map { (pictureImage, results) ->
                                BarcodeScanFrameResult(pictureImage.data, results, att.toInt())
                            }
                }
                .take(1)
                .switchIfEmpty(Observable.error(NoSuchElementException("Barcode not decoded in $attempts attempts")))
    }

    override fun scanFrame(width: Int,
                           quality: Int,
                           area: Rectangle?): Single<PictureImage> {
        // observeOn moves the scaling and cropping onto the computation pool instead of the thread
        // the image source emits on.
        return imageSource.takeScanImage(width)
                .observeOn(Schedulers.computation())
                .map { scalePictureImage.scale(it, width, quality) }
                .map {
                    // Without an area the scaled image passes through unchanged. With one, the
                    // rectangle is converted from outputWidth units to width units before
                    // cropping, as in scanFrameWithBarcode.
                    area?.let { areaRect ->
                        extractPictureImageArea.extract(it, areaRect.scale(width.toFloat() / outputWidth()))
                    } ?: it
                }
    }
}
