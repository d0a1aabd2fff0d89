/*
 * Chooses a camera of the requested side through the legacy android.hardware.Camera API, picks a
 * preview size and a picture size with the same ratio() value, and then answers video-geometry
 * queries from the chosen preview size. getBackConfig and getFrontConfig call getCameraConfig. It
 * walks the cached camera list and calls getValidResolution for each camera, and a success stores
 * currentRatio and currentPreviewSize. After the first success, later picks accept only that
 * ratio. The size queries need a prior success, because currentPreviewSize is lateinit.
 */
package eu.wellevex.sdk.modules_framework.camera.check

import android.hardware.Camera
import android.util.Log
import eu.wellevex.sdk.domain.model.Rectangle
import eu.wellevex.sdk.domain.model.Size
import eu.wellevex.sdk.domain.model.camera.CameraSide
import eu.wellevex.sdk.domain.model.camera.CameraSide.BACK
import eu.wellevex.sdk.domain.model.camera.CameraSide.FRONT
import eu.wellevex.sdk.domain.model.camera.config.CameraConfig
import eu.wellevex.sdk.domain.module.IVideoSize
import eu.wellevex.sdk.domain.module.camera.IGetCameraConfig
import eu.wellevex.sdk.modules_framework.camera.check.model.CameraResolutions
import eu.wellevex.sdk.modules_framework.camera.check.model.InfoCamera

class GetCameraConfigImp(private val portrait: Boolean, private val screenSize: Size) : IGetCameraConfig, IVideoSize {

    /**
     * Zero means no ratio has been chosen yet, and the filters then check only the width.
     * Otherwise they also require exact Float equality with this value, so a front pick made after
     * a back pick stays in the back camera's ratio.
     */
    private var currentRatio: Float = 0f
    /**
     * Set only by a successful getValidResolution. Before that, getRealWidth, getRealPreviewSize
     * and every query built on them throw UninitializedPropertyAccessException.
     */
    private lateinit var currentPreviewSize: Size
    /**
     * Null until getCamerasInfo first runs. From then on it keeps every camera's info, so each
     * camera is opened for probing only once per instance.
     */
    private var infoCameras: List<InfoCamera>? = null

    init {
        Log.d(TAG, "Screen Size: $screenSize")
    }

    /**
     * Returns the (preview, picture) pair or null. The fields are written only on success, so a
     * camera that fails leaves the previous ratio in force for the next camera.
     */
    private fun getValidResolution(cameraResolutions: CameraResolutions, previewWidthRequired: Int, pictureWidthRequired: Int): Pair<Size, Size>? {
        val previewResolutions = getPreviewResolutions(cameraResolutions.previewResolution, previewWidthRequired)
        val pictureResolutions = getPictureResolutions(cameraResolutions.pictureResolution, pictureWidthRequired)

        val previewResolution = getPreviewResolution(pictureResolutions, previewResolutions)
        val pictureResolution = getPictureResolution(pictureResolutions, previewResolution)

        return if (pictureResolution != null && previewResolution != null) {
            currentRatio = previewResolution.ratio()
            currentPreviewSize = previewResolution
            Pair(previewResolution, pictureResolution).apply {
                Log.d(TAG, "Camera preview resolution: $first")
                Log.d(TAG, "Camera picture resolution: $second")
            }
        } else null
    }

    /**
     * Camera sizes are compared by height in portrait and by width otherwise. Example in portrait
     * with 720 required: 1280x720 and 1920x1080 pass, while 640x480 fails because 480 < 720.
     */
    private fun getPreviewResolutions(cameraResolutions: List<Size>, previewWidth: Int): List<Size> {
        return cameraResolutions.filter { previewResolution ->
            val width: Int = if (portrait) previewResolution.height else previewResolution.width
            ((if (currentRatio == 0f) width >= previewWidth else currentRatio == previewResolution.ratio())
                    && width >= previewWidth)
        }
    }

    /**
     * Applies the same rule as getPreviewResolutions to picture sizes, using the picture width
     * requirement.
     */
    private fun getPictureResolutions(cameraResolutions: List<Size>, pictureWidth: Int): List<Size> {
        return cameraResolutions.filter { pictureResolution ->
            val width: Int = if (portrait) pictureResolution.height else pictureResolution.width
            ((if (currentRatio == 0f) width >= pictureWidth else currentRatio == pictureResolution.ratio())
                    && width >= pictureWidth)
        }
    }

    /**
     * Sorts by area and takes the first preview whose ratio() matches at least one picture
     * candidate. With 1280x720 and 1920x1080 left, 1280x720 (921600 pixels) is tried first.
     */
    private fun getPreviewResolution(pictureResolutions: List<Size>, previewResolutions: List<Size>) =
            previewResolutions.sortedBy { it.width * it.height }
                    .firstOrNull { previewResolution ->
                        pictureResolutions.map { pictureResolution -> pictureResolution.ratio() }.contains(previewResolution.ratio())
                    }

    /**
     * Takes the smallest-area picture whose ratio() equals the chosen preview's. It is null when
     * no preview was found, which makes getValidResolution return null.
     */
    private fun getPictureResolution(pictureResolutions: List<Size>, previewResolution: Size?) =
        previewResolution?.let { preview ->
            pictureResolutions.sortedBy { it.width * it.height }
                    .firstOrNull { pictureResolution -> pictureResolution.ratio() == preview.ratio() }
        }

    private fun getCamerasInfo(): List<InfoCamera> {
        return infoCameras ?: run {

            val cameras = (0 until Camera.getNumberOfCameras()).map { getCameraInfo(it) }
            infoCameras = cameras
            return cameras
        }
    }

    private fun getCameraInfo(index: Int): InfoCamera {
        val cameraInformation = Camera.CameraInfo()
        Camera.getCameraInfo(index, cameraInformation)
        val cameraSide: CameraSide = if (cameraInformation.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) FRONT else BACK

        // The camera is opened only to read its parameters and is released straight away. The
        // sizes and focus modes then come from the Parameters object already read.
        val camera = Camera.open(index)

        val cameraParameters = camera.parameters
        camera.release()
        val previewResolutions = cameraParameters.supportedPreviewSizes.map { Size(it.width, it.height) }
        val pictureResolution = cameraParameters.supportedPictureSizes.map { Size(it.width, it.height) }

        val cameraResolutions = CameraResolutions(previewResolutions, pictureResolution)
        // Only FOCUS_MODE_AUTO counts here. A camera without it gets supportAutoFocus false, which
        // excludes it in getCameraConfig when it faces back.
        val supportAutoFocus = cameraParameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)

        return InfoCamera(index, cameraSide, cameraResolutions, cameraInformation.orientation, supportAutoFocus)
    }

    /**
     * Cameras are tried in index order, and the first one with a valid size pair wins. Returns
     * null when no camera of the requested side qualifies.
     */
    private fun getCameraConfig(previewWidthRequired: Int, pictureWidthRequired: Int, side: CameraSide): CameraConfig? {
        // Back cameras are only accepted when they support auto focus
        for (infoCamera in getCamerasInfo().filter { it.side == side && if (side == FRONT) true else it.supportAutoFocus }) {
            val cameraResolutions = getValidResolution(infoCamera.cameraResolutions, previewWidthRequired, pictureWidthRequired)
                    ?: continue

            return CameraConfig(infoCamera.index, side, cameraResolutions.first, cameraResolutions.second, infoCamera.orientation)
        }
        return null
    }

    override fun getBackConfig(previewWidthRequired: Int, pictureWidthRequired: Int) =
        getCameraConfig(previewWidthRequired, pictureWidthRequired, BACK)

    override fun getFrontConfig(previewWidthRequired: Int, pictureWidthRequired: Int) =
        getCameraConfig(previewWidthRequired, pictureWidthRequired, FRONT)

    override fun getVideoSize(): Size =  getRealPreviewSize()

    override fun getVideoSizeVisible(): Rectangle {
        val surfaceViewSize = getSurfaceViewSize()
        val videoSize = getVideoSize()

        // Part of the video hidden because the surface is taller than the screen, in video pixels
        val cutHeightPixels: Int
        val newVideoHeight: Int
        if (surfaceViewSize.height > screenSize.height) {
            // Hidden screen rows are divided by screen rows per video row. Example: a 1080x1920
            // real preview on a 1080x1800 screen gives a 1080x1920 surface and a scale of
            // 1920/1920 = 1, so 120 video rows are cut.
            cutHeightPixels = ((surfaceViewSize.height - screenSize.height) / (surfaceViewSize.height.toFloat() / videoSize.height)).toInt()
            newVideoHeight = videoSize.height - cutHeightPixels
        } else {
            cutHeightPixels = 0
            newVideoHeight = videoSize.height
        }

        // The second argument is half the cut (60 in the example), and the height is the rows left
        // after the cut (1800).
        return Rectangle(0, cutHeightPixels / 2, videoSize.width, newVideoHeight).apply {
            Log.d(TAG, "Real Width: ${getRealWidth()}")
            Log.d(TAG, "Real Preview Size: ${getRealPreviewSize()}")
            Log.d(TAG, "Video Size: ${getVideoSize()}")
            Log.d(TAG, "Video Visible Size: $this")
        }
    }

    /**
     * Keeps the screen width and the preview's aspect, truncating the height. A 1080-wide screen
     * and a 1080x1920 real preview give 1080x1920.
     */
    override fun getSurfaceViewSize(): Size {
        val realPreviewSize = getRealPreviewSize()
        val previewRatio = realPreviewSize.width.toFloat() / realPreviewSize.height

        return Size(screenSize.width, (screenSize.width / previewRatio).toInt())
    }

    override fun getRealWidth(): Int = if (portrait) currentPreviewSize.height else currentPreviewSize.width

    /**
     * Portrait swaps the landscape camera size, so a 1920x1080 preview becomes 1080x1920.
     */
    override fun getRealPreviewSize(): Size  {
        val width = if (portrait) currentPreviewSize.height else currentPreviewSize.width
        val height = if (portrait) currentPreviewSize.width else currentPreviewSize.height

        return Size(width, height)
    }

    companion object {
        private val TAG = GetCameraConfigImp::class.toString()
    }
}
