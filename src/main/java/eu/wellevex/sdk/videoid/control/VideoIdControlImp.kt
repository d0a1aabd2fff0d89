/*
 * Serves control requests from a video identification session: capturing frames with optional
 * barcode decoding, driving the flash (steady or blinking), turning on or switching cameras, and
 * reading an eMRTD chip over NFC with a timeout. Each public method stamps a Request with the
 * event id and the current time, does its work (often on the RxJava io scheduler), then reports
 * through videoControlCommunication's controlSuccess or controlError. Rx subscriptions live in two
 * composite containers so the blinking loop can be stopped without touching other work. NFC
 * counters are reset by nfcRead, updated by the progress callback registered at construction, and
 * reported only when the timeout fires.
 */
package eu.wellevex.sdk.videoid.control

import eu.wellevex.emrtd_reader_definition.IEmrtdReaderManager
import eu.wellevex.emrtd_reader_definition.model.ReadingProgress
import eu.wellevex.sdk.domain.model.camera.CameraSide
import eu.wellevex.sdk.domain.model.camera.config.CameraConfig
import eu.wellevex.sdk.domain.model.nfc.NFCTag
import eu.wellevex.sdk.domain.module.IBase64Util
import eu.wellevex.sdk.domain.module.IScanFrame
import eu.wellevex.sdk.domain.module.IVideoSize
import eu.wellevex.sdk.domain.module.camera.IFlash
import eu.wellevex.sdk.domain.module.camera.IGetCameraConfig
import eu.wellevex.sdk.domain.module.camera.ISwitchCamera
import eu.wellevex.sdk.domain.module.debug.PictureImageListener
import eu.wellevex.sdk.domain.module.lifecycle.ILifecycleManager
import eu.wellevex.sdk.domain.module.lifecycle.Lifecycle
import eu.wellevex.sdk.videoid.control.communication.IVideoIdControlCommunication
import eu.wellevex.sdk.videoid.control.communication.model.Request
import eu.wellevex.sdk.videoid.control.model.CameraSwitch
import eu.wellevex.sdk.videoid.control.model.CameraSwitchSide
import eu.wellevex.sdk.videoid.control.model.Flash
import eu.wellevex.sdk.videoid.control.model.emrtd.BACKey
import eu.wellevex.sdk.videoid.control.model.emrtd.NFCTimeoutFailure
import eu.wellevex.sdk.videoid.control.model.emrtd.NFCTimeoutFailureData
import eu.wellevex.sdk.videoid.control.model.mapper.BACKeyMapper
import eu.wellevex.sdk.videoid.control.model.mapper.BarcodeFeatureMapper
import eu.wellevex.sdk.videoid.control.model.mapper.NFCReadResponseMapper
import eu.wellevex.sdk.videoid.control.model.mapper.NFCTagMapper
import eu.wellevex.sdk.videoid.control.model.mediasource.AckKoCamera
import eu.wellevex.sdk.videoid.control.model.mediasource.AckKoMediaSourceTurnOn
import eu.wellevex.sdk.videoid.control.model.mediasource.AckOkCamera
import eu.wellevex.sdk.videoid.control.model.mediasource.AckOkMediaSourceTurnOn
import eu.wellevex.sdk.videoid.control.model.mediasource.AckOkSources
import eu.wellevex.sdk.videoid.control.model.mediasource.CameraTurnOn
import eu.wellevex.sdk.videoid.control.model.scan.BarcodeScan
import eu.wellevex.sdk.videoid.control.model.scan.FeatureData
import eu.wellevex.sdk.videoid.control.model.scan.FeatureResult
import eu.wellevex.sdk.videoid.control.model.scan.ScanFrameRequest
import eu.wellevex.sdk.videoid.control.model.scan.ScanFrameResult
import eu.wellevex.sdk.videoid.control.model.scan.Scans
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class VideoIdControlImp(
    private val scanFrame: IScanFrame,
    private val flashService: IFlash,
    private val videoControlCommunication: IVideoIdControlCommunication,
    private val getCameraConfig: IGetCameraConfig,
    private val videoSize: IVideoSize,
    private val switchCamera: ISwitchCamera,
    private val pictureImageListener: PictureImageListener,
    private val barcodeFeatureMapper: BarcodeFeatureMapper,
    private val nfcTagMapper: NFCTagMapper,
    private val bacKeyMapper: BACKeyMapper,
    private val nfcReadResponseMapper: NFCReadResponseMapper,
    private val isDebugMode: Boolean,
    private val base64Util: IBase64Util,
    private val emrtdReaderManager: IEmrtdReaderManager,
    lifecycleManager: ILifecycleManager,
) : Lifecycle(lifecycleManager), IVideoIdControl {

    /**
     * Holds frame scans, steady flash and flash-off subscriptions; these stay alive until
     * onDestroy disposes the container.
     */
    private val disposable = CompositeDisposable()
    /**
     * Holds only the endless blinking loop, so flashOff can stop blinking without cancelling scans
     * in the other container.
     */
    private val disposableFlash = CompositeDisposable()

    /**
     * One timer thread is shared by every NFC read; after onDestroy cancels it, scheduling another
     * timeout throws IllegalStateException.
     */
    private val timer = Timer()
    /**
     * Timeout of the latest nfcRead; a later read overwrites it, and the data and access-error
     * callbacks cancel it.
     */
    private var timeoutTask: TimerTask? = null
    /**
     * Keys are exactly the tags requested by the latest nfcRead; it must be assigned there before
     * any data-group progress event arrives, or access throws.
     */
    private lateinit var tagRead: MutableMap<NFCTag, Int>
    /**
     * Counts TAG_DISCOVERED events, and access below counts OPEN_CARD_FINISH events, both since
     * the last nfcRead reset them to zero.
     */
    private var connections = 0
    private var access = 0

    init {
        // Reading statistics reported when the NFC read times out
        emrtdReaderManager.onProgressReader { progress ->
            when (progress) {
                // Each file-finish event adds one to that tag's counter, so the !! needs the tag
                // to have been requested; for tags [DG1, DG2] the map starts {DG1=0, DG2=0}, and
                // two DG1_FINISH events make DG1=2, while a DG7_FINISH would find no key and throw
                // NullPointerException.
                ReadingProgress.TAG_DISCOVERED -> connections++
                ReadingProgress.OPEN_CARD_FINISH -> access++
                ReadingProgress.DG1_FINISH -> tagRead[NFCTag.DG1] = tagRead[NFCTag.DG1]!! + 1
                ReadingProgress.DG2_FINISH -> tagRead[NFCTag.DG2] = tagRead[NFCTag.DG2]!! + 1
                ReadingProgress.DG7_FINISH -> tagRead[NFCTag.DG7] = tagRead[NFCTag.DG7]!! + 1
                ReadingProgress.DG11_FINISH -> tagRead[NFCTag.DG11] = tagRead[NFCTag.DG11]!! + 1
                ReadingProgress.SOD_FINISH -> tagRead[NFCTag.SOD] = tagRead[NFCTag.SOD]!! + 1
                ReadingProgress.COM_FINISH -> tagRead[NFCTag.COM] = tagRead[NFCTag.COM]!! + 1
                else -> {}
            }
        }
    }

    /**
     * With a scan configuration, runs a barcode scan on the io scheduler; without one, captures a
     * plain frame and returns it as base64 with no scan results.
     */
    override fun scanFrame(eventId: Int, scanFrame: ScanFrameRequest, isPriorityFeature: Boolean) {
        val request = generateRequest(eventId)

        if(scanFrame.scan != null) {
            val scan = scanFrame.scan

            disposable.add(
                this.scanFrame.scanFrameWithBarcode(
                    scanFrame.width,
                    scanFrame.quality,
                    barcodeFeatureMapper.map(scan.features.values.toList()),
                    scan.interval,
                    scan.attempts,
                    scanFrame.roi,
                ).subscribeOn(Schedulers.io())
                    .subscribe({
                        // Decoder results are labelled by position: the i-th result gets the i-th
                        // key of scan.features, matching the order in which the feature values
                        // were handed to the mapper; for features {a→X, b→Y}, result 0 is reported
                        // under a and result 1 under b.
                        controlSuccess(
                            request,
                            BarcodeScan(
                                this.base64Util.toString(it.image),
                                scanFrame.quality,
                                Scans(
                                    scan.interval,
                                    it.attemptsToDecoder,
                                    it.decoderResult.mapIndexed { index, decoderResult ->
                                        Pair(
                                            scan.features.keys.toList()[index],
                                            FeatureResult(
                                                decoderResult.barcodeType.type,
                                                decoderResult.barcodeArea,
                                                FeatureData(decoderResult.decode)
                                            )
                                        )
                                    }.toMap()
                                )
                            ),
                            isPriorityFeature
                        ) },
                        { controlError(request, OPERATION_ERROR, it.localizedMessage) }
                    )
            )
        }
        else {
            // The frame bytes are converted to a base64 string before the success or debug
            // callbacks see them.
            disposable.add(
                this.scanFrame.scanFrame(
                    scanFrame.width,
                    scanFrame.quality,
                    scanFrame.roi,
                ).map { it.data }
                    .map(this.base64Util::toString)
                    .subscribe({
                        // In debug mode the same base64 image is also handed to the picture
                        // listener before the result is reported.
                        if(isDebugMode) {
                            pictureImageListener.onPictureImage(it)
                        }
                        controlSuccess(
                            request,
                            ScanFrameResult(
                                it,
                                scanFrame.quality,
                                null,
                            ),
                            isPriorityFeature
                        )
                    },
                        { controlError(request, OPERATION_ERROR, it.localizedMessage) }
                    )
            )
        }
    }

    override fun flashOn(eventId: Int, flash: Flash) {
        val request = generateRequest(eventId)
        // Only the exact string "Blinking" selects blinking; any other mode turns the flash
        // steadily on.
        val isBlinking = flash.mode == "Blinking"

        if (isBlinking) {
            if (flash.blinking == null) {
                controlError(request, OPERATION_ERROR, "blinking settings null")
            }
            else {
                // Loops forever: flash on, wait blinking.on ms, flash off, wait blinking.off ms;
                // with on=200 and off=300 each cycle lasts 500 ms. Errors are swallowed, and
                // success is reported right away without waiting for the first flash.
                disposableFlash.add(
                    flashService.on()
                        .delay(flash.blinking.on, TimeUnit.MILLISECONDS)
                        .concatWith(flashService.off().delay(flash.blinking.off, TimeUnit.MILLISECONDS))
                        .repeat()
                        .subscribeOn(Schedulers.io())
                        .subscribe({

                        }, {

                        })
                )
                controlSuccess(request)
            }
        } else {
            // Steady mode reports success only after the flash-on call completes, or reports its
            // error message.
            disposable.add(
                flashService.on().subscribeOn(Schedulers.io()).subscribe(
                    {
                        controlSuccess(request)
                    },
                    {
                        controlError(request, OPERATION_ERROR, it.localizedMessage)
                    }
                )
            )
        }
    }

    override fun flashOff(eventId: Int) {
        val request = generateRequest(eventId)
        // clear rather than dispose keeps the container usable, so a later blinking request can
        // still add to it; then the flash is switched off and the outcome reported.
        if (!disposableFlash.isDisposed) {
            disposableFlash.clear()
        }
        disposable.add(
          flashService.off().subscribeOn(Schedulers.io()).subscribe(
              {
                    controlSuccess(request)
              },
              {
                    controlError(request, OPERATION_ERROR, it.localizedMessage)
              }
            ))
    }

    /**
     * Besides reporting, returns the chosen camera config to the caller, or null when permission
     * is denied or no camera meets the constraints. A back camera request takes precedence when
     * both are given; with neither, it throws before any report is sent.
     */
    override fun mediaSourceOn(eventId: Int, permissionGranted: Boolean, cameraTurnOn: CameraTurnOn): CameraConfig? {
        val request = generateRequest(eventId)

        val config = if(permissionGranted) {
            val cameraConfig = if (cameraTurnOn.backCamera != null) {
                getCameraConfig
                    .getBackConfig(cameraTurnOn.backCamera.minWidth, cameraTurnOn.backCamera.scanWidth)
            } else if (cameraTurnOn.frontCamera != null) {

                getCameraConfig.getFrontConfig(cameraTurnOn.frontCamera.minWidth, cameraTurnOn.frontCamera.scanWidth)
            }
            else {
                throw IllegalArgumentException("Camera requirement cannot null")
            }

            if(cameraConfig == null) {
                val ackKoCamera = AckKoCamera(
                    0,
                    "Constraints.NotSatisfied",
                    ""
                )
                // No camera satisfies the width constraints; the same failure entry is reported
                // for both camera slots and no microphone entry is given.
                controlError(request, MEDIASOURCE_ERROR, "", AckKoMediaSourceTurnOn(
                    ackKoCamera, ackKoCamera, null))
            }
            else {
                val ackOkCamera = AckOkCamera(
                    videoSize.getRealPreviewSize(),
                    videoSize.getVideoSizeVisible(),
                )
                // The preview and visible sizes go only into the slot matching the config's side;
                // the other slot is null.
                controlSuccess(request, AckOkMediaSourceTurnOn(
                    AckOkSources(if(cameraConfig.sideCamera == CameraSide.FRONT) ackOkCamera else null,
                        if(cameraConfig.sideCamera == CameraSide.BACK) ackOkCamera else null)
                ))
            }

            cameraConfig
        }
        else {
            // Denied permission reports failures for both camera slots plus a microphone denial.
            val ackKoCamera = AckKoCamera(
                0,
                "CameraPermission.Denied",
                ""
            )
            val ackKoMicrophone = AckKoCamera(
                0,
                "MicrophonePermission.Denied",
                ""
            )
            controlError(request, MEDIASOURCE_ERROR, "",
                AckKoMediaSourceTurnOn(
                    ackKoCamera,
                    ackKoCamera,
                    ackKoMicrophone)
            )

            null
        }

        return config
    }

    /**
     * The target side comes from CameraSwitchSide.valueFor; the camera is switched only when a
     * config meets the constraints, otherwise the same Constraints.NotSatisfied error as in
     * mediaSourceOn is sent.
     */
    override fun switchCamera(eventId: Int, cameraSwitch: CameraSwitch) {
        val request = generateRequest(eventId)

        val constraints = cameraSwitch.constraints
        val config = when(CameraSwitchSide.valueFor(cameraSwitch.to)) {
            CameraSwitchSide.FRONT_CAMERA -> getCameraConfig.getFrontConfig(constraints.minWidth, constraints.scanWidth)
            CameraSwitchSide.BACK_CAMERA -> getCameraConfig.getBackConfig(constraints.minWidth, constraints.scanWidth)
        }

        if(config == null) {
            val ackKoCamera = AckKoCamera(
                0,
                "Constraints.NotSatisfied",
                ""
            )
            controlError(request, MEDIASOURCE_ERROR, "", AckKoMediaSourceTurnOn(
                ackKoCamera, ackKoCamera, null))
        }
        else {
            switchCamera.switch(config)

            // Sizes are read after switch returns, so the ack describes the camera just selected.
            controlSuccess(request, AckOkCamera(
                videoSize.getRealPreviewSize(),
                videoSize.getVideoSizeVisible(),
            ))
        }
    }

    /**
     * timeout is a delay in milliseconds for the shared timer; whichever comes first, data, access
     * error or timeout, deactivates the reader and reports.
     */
    override fun nfcRead(eventId: Int, bacKey: BACKey, tags: List<NFCTag>, timeout: Long) {
        val request = generateRequest(eventId)
        // Counters restart for each read; tags [DG1, SOD] give {DG1=0, SOD=0}, which is also what
        // a timeout reports if no files finish.
        tagRead = tags.associateWith { 0 }.toMutableMap()
        connections = 0
        access = 0

        emrtdReaderManager.setCredentials(bacKeyMapper.map(bacKey))
            .onDGFileDataListener(*tags.map { nfcTagMapper.map(it) }.toTypedArray()) { mapFiles, _ ->
                timeoutTask?.cancel()
                // Cancelling the timeout before reporting keeps the timer from sending a second,
                // contradictory result for this request.
                emrtdReaderManager.activateReader(false)
                controlSuccess(
                    request,
                    nfcReadResponseMapper.map(mapFiles)
                )
            }

        emrtdReaderManager.onAccessError {
            timeoutTask?.cancel()
            emrtdReaderManager.activateReader(false)
            controlError(request, "NFCAccess.Invalid", "NFC invalid BAC key")
        }

        // Runs on the timer thread and reports how far reading got: connection count, successful
        // card opens and per-tag completion counts.
        timer.schedule(object : TimerTask() {
            override fun run() {
                emrtdReaderManager.activateReader(false)
                controlError(
                    request, "Operation.Timeout", "Operation.Timeout",
                    NFCTimeoutFailure(
                        connections,
                        NFCTimeoutFailureData(
                            access,
                            tagRead
                        )
                    )
                )
            }
        }.also { timeoutTask = it }, timeout)

        // Activated only after the data and error listeners are registered and the timeout is
        // armed, so that early events reach them and cancel this read's timeout.
        emrtdReaderManager.activateReader(true)
    }

    /**
     * Stamped with wall-clock milliseconds at the moment the request is handled.
     */
    private fun generateRequest(eventId: Int): Request =
        Request(eventId, System.currentTimeMillis())


    /**
     * Without a payload, a new empty Any object is sent as the result.
     */
    private fun controlSuccess(
        request: Request,
        result: Any = Any(),
        isPriorityFeature: Boolean = false
    ) =
        videoControlCommunication.controlSuccess(request, result, isPriorityFeature)

    private fun controlError(request: Request, code: String, errorMsg: String, data: Any = Any()) =
        this.videoControlCommunication.controlError(request, code, errorMsg, data)

    /**
     * Deactivates the reader and cancels the timer first, so no pending NFC timeout can report
     * after teardown, then disposes both subscription containers.
     */
    override fun onDestroy() {
        emrtdReaderManager.activateReader(false)
        timer.cancel()


        if (!this.disposable.isDisposed) {
            this.disposable.dispose()
        }

        if (!this.disposableFlash.isDisposed) {
            this.disposableFlash.dispose()
        }
    }

    companion object {
        /**
         * Error code for camera and permission failures in mediaSourceOn and switchCamera.
         */
        const val MEDIASOURCE_ERROR = "MediaSource.Error"
        /**
         * Error code for failed scans and flash operations.
         */
        const val OPERATION_ERROR = "Operation.ErrorReportDetail"
    }
}
