package eu.wellevex.sdk.domain.model.scan

/**
 * image is the JPEG, attemptsToDecoder the scan tick that produced it.
 */
class BarcodeScanFrameResult(
    val image: ByteArray,
    val decoderResult: List<DecodeResult>,
    val attemptsToDecoder: Int
)
