/*
 * Runs a VideoID session from setup to its end against the test server, each test with its own
 * recorded script from src/test/resources/sessions. The page steps register the listeners and then
 * launch, and the check block then runs inside the still-open Host. It reads what the page got,
 * the lines VideoIdServer logged and the flash states PreviewCamera recorded. Reply ids follow the
 * order in which the script's requests were sent, so the checks name replies by their number.
 */
package gallaro.local.cap

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import gallaro.local.cap.host.Host
import gallaro.local.cap.host.PageWebView
import gallaro.local.cap.host.PreviewCamera
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.VideoIdServer
import java.io.File

/** Sessions from their setup to their end: media, flash, camera switch, completion, failure, abort, drop, VideoScan, debug. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class, PreviewCamera::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LifecycleSessionTest {
    /**
     * The listeners come before launchVideoID so that onFinished and onError reach host.page, and
     * ${'$'} keeps ${server} as literal text instead of a Kotlin template.
     */
    private val launch = """
        {"pluginId": "VideoID", "methodName": "addListener", "options": {"eventName": "onFinished"}},
        {"pluginId": "VideoID", "methodName": "addListener", "options": {"eventName": "onError"}},
        {"pluginId": "VideoID", "methodName": "launchVideoID", "options": {"eidEndpoint": "${'$'}{server}", "token": "tk", "lang": "de"}}"""

    /**
     * check runs with the Host as its receiver after every step has finished and before use closes
     * the host.
     */
    private fun session(script: String, steps: String, check: Host.() -> Unit) =
        Host(File("src/test/resources/sessions/session-$script.json")).use { it.run(JSONArray("[$steps]")); it.check() }

    /**
     * Returns the server log line that starts with prefix, allowing 60 000 ms, and several tests
     * call it only to block until that line appears.
     */
    private fun Host.log(prefix: String) = serverLog(prefix, 60_000)

    /**
     * single fails if the event arrived zero times or more than once.
     */
    private fun Host.pageGot(name: String) = page.single { it.first == name }.second

    @Test
    @Config(qualifiers = "h400dp")
    fun setupMediaFlashSwitchAndCompletion() = session("media", "$launch, {\"wait\": \"onFinished\", \"timeout\": 60000}") {
        assertEquals("v-7", pageGot("VideoID.onFinished").getString("videoId"))
        assertTrue(VideoIdServer.log()[0].startsWith("GET videoid.sdki18n"))
        val terms = log("POST video.clientTerms")
        // The logged line is the assertion message, so a failure shows what was actually sent.
        assertTrue(terms, terms.contains("\"device\":{\"flash\":true,\"microphone\":true,") && terms.contains("\"cameras\":{\"front\":true,\"back\":true}"))
        assertTrue(log("CONNECT").endsWith("authorization=tk communicationProtocol=1.2 videoType=VideoID language=de"))
        log("SUBSCRIBE id=sub-0 destination=/user/videoid.control")
        // the back camera's smallest size 640 wide or more, in portrait, with a 960-wide picture of its ratio
        // the 426 px high preview overflows the 400 px screen by 58 video pixels, cut half at the top and half at the bottom
        assertTrue(log("REPLY id=2 ").contains("\"data\":{\"sources\":{\"backCamera\":{\"previewSize\":{\"width\":720,\"height\":960},\"visibleSize\":{\"x\":0,\"y\":29,\"width\":720,\"height\":902}"))
        // Replies 3 to 6 must all succeed.
        for (id in 3..6) assertTrue(log("REPLY id=$id ").contains("success=true"))
        // steady on, off, then blinking until Flash.Off
        assertEquals(listOf("torch", "off", "torch", "off", "torch", "off"), PreviewCamera.flashes.filter { it != "auto" }.take(6))
        assertEquals("off", PreviewCamera.flashes.last { it != "auto" })
        assertTrue(log("REPLY id=7 ").contains("success=true {\"id\":7,\"time\":") && log("REPLY id=7 ").contains("\"data\":{\"previewSize\":{\"width\":480,\"height\":640}"))
        // Reply 8 fails as a whole with MediaSource.Error, and Constraints.NotSatisfied appears
        // inside it.
        assertTrue(log("REPLY id=8 ").contains("\"code\":\"MediaSource.Error\"") && log("REPLY id=8 ").contains("Constraints.NotSatisfied"))
        assertTrue(log("REPLY id=9 ").endsWith("\"success\":true,\"data\":{\"sources\":{}}}"))
        // This reply carries an error whose message is the text "blinking settings null".
        assertTrue(log("REPLY id=10 ").contains("\"error\":{\"code\":\"Operation.ErrorReportDetail\",\"message\":\"blinking settings null\"}"))
    }

    @Test
    fun unreadableMessagesEndTheSession() = session("unreadable", "$launch, {\"wait\": \"onError\", \"timeout\": 30000}") {
        assertEquals("Connection.Lost", pageGot("VideoID.onError").getString("error"))
    }

    @Test
    fun refusedPermissionIsReplied() = session("denied", "{\"permissions\": \"deny\"}, $launch") {
        val reply = log("REPLY id=1 ")
        // The top error has an empty message, and the reasons come per source, such as
        // MicrophonePermission.Denied with code 0.
        assertTrue(reply, reply.contains("\"success\":false,\"error\":{\"code\":\"MediaSource.Error\",\"message\":\"\"}"))
        assertTrue(reply, reply.contains("CameraPermission.Denied") && reply.contains("\"microphone\":{\"code\":0,\"reason\":\"MicrophonePermission.Denied\""))
    }

    @Test
    fun failureShowsTheErrorScreenThenCancels() {
        val fragments = mutableListOf<String>()
        // These callbacks are registered before the session starts, so each activity is caught at
        // creation, and passing true also records nested fragments.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: Bundle?) {
                (activity as? FragmentActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(
                    object : FragmentManager.FragmentLifecycleCallbacks() {
                        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) {
                            fragments += f.javaClass.simpleName
                        }
                    }, true)
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        session("failed", "$launch, {\"wait\": \"onError\", \"timeout\": 60000}") {
            assertTrue(fragments.toString(), "NotificationErrorFragment" in fragments)
            val error = pageGot("VideoID.onError")
            // Comparing a Pair checks the code and the message in one assertion.
            assertEquals("Document.Expired" to "Your document has expired", error.getString("error") to error.getString("message"))
        }
    }

    @Test
    fun closeButtonAborts() = session("abort", "$launch") {
        // Blocks until the server has sent Server.Terms, so the tap on close lands mid-session.
        log("-> Server.Terms")
        step(org.json.JSONObject("{\"tap\": \"closeButton\"}"))
        await("onError", 30_000)
        assertEquals("{\"error\":\"User.Aborted\",\"message\":\"You left the session\"}", pageGot("VideoID.onError").toString())
        // The page gets a readable message, while the failure report sent to the server repeats
        // the code as its message.
        assertTrue(log("POST videoid.failure").contains("\"error\":\"User.Aborted\",\"message\":\"User.Aborted\""))
    }

    @Test
    fun droppedConnectionReconnects() = session("drop", "$launch, {\"see\": \"Connection interrupted\", \"timeout\": 30000}, {\"wait\": \"onFinished\", \"timeout\": 30000}") {
        // The first CONNECT is plain and the second carries reconnecting=true, and the two
        // SUBSCRIBE lines show the subscription made again after the drop.
        assertEquals(listOf(false, true), VideoIdServer.log().filter { it.startsWith("CONNECT") }.map { it.endsWith(" reconnecting=true") })
        assertEquals(2, VideoIdServer.log().count { it.startsWith("SUBSCRIBE") })
        assertEquals("v-2", pageGot("VideoID.onFinished").getString("videoId"))
    }

    @Test
    fun videoScanSession() = session("scan", "{\"start\": \"eu.wellevex.sdk.ui.videoscan.VideoScanActivity\", \"eidEndpoint\": \"${'$'}{server}\", \"token\": \"tk\", \"lang\": \"en\"}") {
        assertTrue(log("CONNECT").contains("videoType=VideoScan"))
        log("-> VideoScan.Completed")
        // Polls for an activity result for at most 600 × 50 ms, that is 30 s, and stops pumping
        // once one arrives.
        repeat(600) { if (results.isEmpty()) pump(50) }
        assertEquals(Activity.RESULT_OK, results[0].first)
        assertEquals("s-1", results[0].second!!.getStringExtra("videoid.ok"))
        assertTrue(VideoIdServer.log()[0].startsWith("GET videoscan.sdki18n"))
    }

    @Test
    fun debugModeShowsPreviewAndFrames() = session("debug", "{\"debug\": true}, $launch") {
        // Waits for frame and stream index 1 so that both images have been set before they are
        // looked up.
        log("FRAME index=1 ")
        log("STREAM index=1 ")
        assertNotNull((find("preview_image") as ImageView).drawable)
        assertNotNull((find("frame_capture") as ImageView).drawable)
    }
}
