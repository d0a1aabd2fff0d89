/*
 * Turns the requested features into a map from BarcodeType to search area, matching each feature's
 * type string against BarcodeType.type.
 */
package eu.wellevex.sdk.videoid.control.model.mapper

import eu.wellevex.sdk.domain.model.Rectangle
import eu.wellevex.sdk.domain.model.mapper.Mapper
import eu.wellevex.sdk.domain.model.scan.BarcodeType
import eu.wellevex.sdk.videoid.control.model.scan.Feature

/**
 * The requested barcodes, in the order of the features; a null area searches the whole frame.
 */
class BarcodeFeatureMapper : Mapper<List<Feature>, Map<BarcodeType, Rectangle?>>() {
    /**
     * An unknown type throws NoSuchElementException. When two features share a type, the entry
     * keeps the first one's position and the last one's area.
     */
    override fun map(model: List<Feature>): Map<BarcodeType, Rectangle?> =
        model.associate { feature -> BarcodeType.values().first { it.type == feature.type } to feature.area }

    override fun inverseMap(model: Map<BarcodeType, Rectangle?>): List<Feature> = TODO("not implemented")
}
