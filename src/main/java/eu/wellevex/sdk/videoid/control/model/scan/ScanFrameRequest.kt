/*
 * Input and result models for ScanFrame.Requested: frame width and JPEG quality, an optional
 * region, and an optional barcode search run with an interval and a number of attempts.
 */
package eu.wellevex.sdk.videoid.control.model.scan

import eu.wellevex.sdk.domain.model.Rectangle

/**
 * Data of ScanFrame.Requested. With scan, the frame is also searched for the barcode features.
 */
data class ScanFrameRequest(val width: Int, val quality: Int, val roi: Rectangle?, val scan: Scan?)

data class Scan(val features: Map<String, Feature>, val interval: Long, val attempts: Int)

/**
 * A barcode to look for: its BarcodeType.type and, optionally, where in the frame.
 */
data class Feature(val type: String, val area: Rectangle?)

/**
 * BarcodeScan always carries scans, while ScanFrameResult below allows a null scans.
 */
data class BarcodeScan(val image: String, val quality: Int, val scans: Scans)

data class Scans(val interval: Long, val attempts: Int, val results: Map<String, FeatureResult>)

data class FeatureResult(val type: String, val area: Rectangle, val data: FeatureData)

data class FeatureData(val value: String)

data class ScanFrameResult(val image: String, val quality: Int, val scans: Scans?)
