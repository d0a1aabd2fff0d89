/*
 * Runs the Adhoc video ID flow end to end under Robolectric with native graphics. Host loads a
 * session script from the test resources and plays the given plugin steps against VideoIdServer,
 * optionally with a camera image. It writes the frames it receives into a temporary directory.
 * Each check then reads the server log and the recorded replies, or the live screen's overlay
 * views. PhaseActivity and the companion object record phase hooks and the started screen, so the
 * overlay test can reach the views.
 */
package gallaro.local.cap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import eu.wellevex.sdk.base.ui.custom.HighLightsView
import eu.wellevex.sdk.base.ui.custom.TransparentRoi
import eu.wellevex.sdk.domain.model.Phase
import eu.wellevex.sdk.domain.model.Rectangle
import eu.wellevex.sdk.ui.videoid.VideoIDActivity
import gallaro.local.cap.host.Host
import gallaro.local.cap.host.PageWebView
import gallaro.local.cap.host.PreviewCamera
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.VideoIdServer
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.File
import java.nio.file.Files
import java.util.Base64
import javax.imageio.ImageIO

/** Adhoc media (H.264 stream, JPEG frames, scans with barcodes), the ROI and highlight overlays, and the phase hooks. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class, PreviewCamera::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdhocSessionTest {
    private val frames = Files.createTempDirectory("adhoc-frames").toFile()

    /**
     * use closes the Host even when a check fails. The steps text is wrapped in brackets to form a
     * JSON array.
     */
    private fun session(script: String, camera: File?, steps: String, check: Host.() -> Unit) =
        Host(File("src/test/resources/sessions/adhoc-$script.json"), camera, frames).use { it.run(JSONArray("[$steps]")); it.check() }

    private fun Host.until(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        // Calls pump(20) while done is false, for up to 30 seconds of wall time. The failure
        // message carries the server log.
        while (!done()) if (System.currentTimeMillis() < end) pump(20) else throw AssertionError("no $what in ${VideoIdServer.log()}")
    }

    /**
     * Finds the logged REPLY line for id and parses the JSON that starts at its first brace. The
     * trailing space keeps id 1 from matching id 10.
     */
    private fun Host.reply(id: Int) = serverLog("REPLY id=$id ").let { JSONObject(it.substring(it.indexOf('{'))) }

    private fun jpeg(bytes: ByteArray) = ImageIO.read(ByteArrayInputStream(bytes))

    /** The camera shows a QR code of "ID-4711", upright in portrait. */
    private fun qrCode(): File {
        val matrix = MultiFormatWriter().encode("ID-4711", BarcodeFormat.QR_CODE, 480, 640)
        val image = BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB)
        // BitMatrix is indexed [x, y], and set modules become black. A 480x640 image is upright in
        // portrait.
        for (y in 0 until 640) for (x in 0 until 480) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xffffff)
        return File(frames, "qr.png").also { ImageIO.write(image, "png", it) }
    }

    @Test
    fun streamFramesAndScans() = session("media", qrCode(), """
        {"pluginId": "VideoID", "methodName": "addListener", "options": {"eventName": "onFinished"}},
        {"pluginId": "VideoID", "methodName": "launchVideoID", "options": {"eidEndpoint": "${'$'}{server}", "token": "t", "lang": "en"}},
        {"wait": "onFinished", "timeout": 90000}""") {
        assertEquals(400, reply(2).getJSONObject("data").getJSONObject("params").getInt("interval"))
        val chunks = VideoIdServer.log().filter { it.startsWith("STREAM ") }
        // every period one chunk, counted from 0; only the one after Stream.Stop is the last
        assertTrue(chunks.toString(), chunks.size >= 3)
        // Chunk indexes must run from 0 without gaps, with lastStream true on the final chunk
        // only.
        chunks.forEachIndexed { i, line -> assertTrue(line, line.startsWith("STREAM index=$i lastStream=${i == chunks.size - 1} ")) }
        // At least one chunk must carry bytes, so an all-empty stream fails.
        assertTrue(chunks.toString(), chunks.any { !it.endsWith(" size=0") })
        val frame = VideoIdServer.log().first { it.startsWith("FRAME index=0 ") }
        // The 240-pixel width is half the camera image's 480.
        assertEquals(240, jpeg(File(frame.substringAfter("file=")).readBytes()).width)
        // the second FrameCapture.Start replaced the first, so after FrameCapture.Stop only frames in flight arrive
        val afterStop = VideoIdServer.log().dropWhile { !it.startsWith("-> FrameCapture.Stop") }
        assertTrue(afterStop.toString(), afterStop.count { it.startsWith("FRAME ") } <= 2)
        // the requested region of the frame, then the code found in the whole frame
        val region = jpeg(Base64.getDecoder().decode(reply(6).getJSONObject("data").getString("image")))
        // The region is a 480x480 square out of the 480x640 camera image.
        assertEquals(480 to 480, region.width to region.height)
        val code = reply(7).getJSONObject("data").getJSONObject("scans").getJSONObject("results").getJSONObject("code")
        assertEquals("QR_CODE ID-4711", code.getString("type") + " " + code.getJSONObject("data").getString("value"))
        assertTrue(reply(8).getBoolean("success"))
    }

    @Test
    fun scansWithoutAFrameOrCodeFail() = session("noscan", null, """
        {"start": "eu.wellevex.sdk.ui.videoid.VideoIDActivity", "eidEndpoint": "${'$'}{server}", "token": "t", "lang": "en"}""") {
        // With no camera file there is no preview frame, so request 1 fails with this code and
        // message. The barcode request 3 gives up after 2 attempts.
        assertEquals("Operation.ErrorReportDetail No preview frame", reply(1).getJSONObject("error").let { it.getString("code") + " " + it.getString("message") })
        assertEquals("Barcode not decoded in 2 attempts", reply(3).getJSONObject("error").getString("message"))
    }

    /** The screen with its phase hooks recorded. */
    class PhaseActivity : VideoIDActivity() {
        /**
         * The screen is stored on the first phase start, which ends the until("phase") wait.
         */
        override fun onPhaseStarted(phase: Phase) { phases += "start $phase"; screen = this }
        override fun onPhaseCompleted(phase: Phase) { phases += "complete $phase" }
    }

    /**
     * Renders the view into a new bitmap to read one pixel. A view not yet laid out reads as 0,
     * transparent, because createBitmap rejects a zero size.
     */
    private fun View.pixel(x: Int, y: Int) = if (width == 0) 0 else
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }.getPixel(x, y)

    @Test
    fun overlaysAndPhases() = session("overlays", null, """
        {"start": "${PhaseActivity::class.java.name}", "eidEndpoint": "${'$'}{server}", "token": "t", "lang": "en"}""") {
        until("phase") { screen != null }
        val roi = screen!!.findViewById<TransparentRoi>(R.id.document_roi)
        val highLights = screen!!.findViewById<HighLightsView>(R.id.highLights)
        // preview pixels (480 wide) are drawn at the screen's 320
        until("ROI") { roi.strokeColor == Color.YELLOW && roi.roi == Rectangle(40, 80, 240, 200) }
        // Point (160, 80) lies on the ROI's top edge, which spans x 40 to 280 at y 80, so the
        // yellow stroke is drawn there.
        assertEquals(Color.YELLOW, roi.pixel(160, 80))
        until("highlight") { highLights.visibility == View.VISIBLE && highLights.pixel(160, 80) == Color.GREEN }
        // While the highlight shows, the ROI is hidden.
        assertEquals(View.GONE, roi.visibility)
        until("cleared highlight") { highLights.pixel(160, 80) == Color.TRANSPARENT }
        // Clearing leaves the ROI visible with an empty rectangle.
        until("cleared ROI") { roi.visibility == View.VISIBLE && roi.roi == Rectangle(0, 0, 0, 0) }
        until("the end") { results.isNotEmpty() }
        // HOLOGRAM completes without a recorded start.
        assertEquals(listOf("start FRONT", "complete FRONT", "complete HOLOGRAM"), phases)
        assertEquals("{}", reply(2).getJSONObject("data").toString())
        assertEquals("{\"action\":\"Continue\"}", reply(8).getJSONObject("data").toString())
        assertTrue(reply(9).getBoolean("success"))
    }

    companion object {
        /**
         * These are static so the Robolectric-created activity and the test share them; nothing
         * shown clears phases between runs.
         */
        val phases = mutableListOf<String>()
        var screen: PhaseActivity? = null
    }
}
