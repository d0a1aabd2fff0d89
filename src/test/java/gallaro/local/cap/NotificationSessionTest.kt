/*
 * Covers each kind of Notification.Show in the SDK's session: what it puts on the screen, how the
 * person answers and what the server is told. The session helper adds the listeners and the launch
 * ahead of each test's steps. The steps wait for a text (see), tap a button by its label, or type
 * into notification_input, each within its own timeout. replied(id, data) then checks the server's
 * REPLY for that request id.
 */
package gallaro.local.cap

import gallaro.local.cap.host.Host
import gallaro.local.cap.host.PageWebView
import gallaro.local.cap.host.PreviewCamera
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Notification.Show of each kind: the screen shown, the person's answer and the reply the server gets. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class, PreviewCamera::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NotificationSessionTest {
    /**
     * check defaults to doing nothing, so a test without one passes once every step has completed.
     */
    private fun session(script: String, steps: String, check: Host.() -> Unit = {}) =
        Host(File("src/test/resources/sessions/notification-$script.json")).use { host ->
            host.run(JSONArray("""[
                {"pluginId": "VideoID", "methodName": "addListener", "options": {"eventName": "onFinished"}},
                {"pluginId": "VideoID", "methodName": "addListener", "options": {"eventName": "onError"}},
                {"pluginId": "VideoID", "methodName": "launchVideoID", "options": {"eidEndpoint": "${'$'}{server}", "token": "t", "lang": "en"}},
                $steps]"""))
            host.check()
        }

    /**
     * endsWith pins data as the last field, for example id 3 must end in
     * "success":true,"data":{"action":"more"}}.
     */
    private fun Host.replied(id: Int, data: String) =
        serverLog("REPLY id=$id ").let { assertTrue(it, it.endsWith("\"success\":true,\"data\":$data}")) }

    @Test
    fun answersAreAcked() = session("answers", """
        {"see": "Face in the frame", "timeout": 30000},
        {"tap": "More help", "timeout": 10000}, {"tap": "Skip it", "timeout": 10000}, {"tap": "Done", "timeout": 10000},
        {"see": "Good light", "timeout": 10000}, {"tap": "Start"},
        {"type": "7123456789", "into": "notification_input", "timeout": 10000}, {"tap": "Send"},
        {"type": "123456", "into": "notification_input", "timeout": 10000}, {"tap": "Validate"},
        {"type": "xK3p9", "into": "notification_input", "timeout": 10000}, {"tap": "Check"},
        {"tap": "Said them", "timeout": 10000}, {"tap": "Next", "timeout": 10000}""") {
        // The answers are listed in tap order and map to replies i + 3, so "more" is id 3 and
        // "next" is id 11, and the typed 7123456789 arrives as +447123456789.
        listOf("""{"action":"more"}""", """{"action":"skip"}""", """{"action":"done"}""", """{"action":"start"}""",
            """{"action":"send","data":{"phone":"+447123456789"}}""", """{"action":"validate","data":{"captcha":"123456"}}""",
            """{"action":"check","data":{"captcha":"xK3p9"}}""", """{"action":"said"}""", """{"action":"next","idType":7}""")
            .forEachIndexed { i, data -> replied(i + 3, data) }
    }

    @Test
    fun hologramAndWellDoneAckWhenTheirTimeIsUp() = session("timed", """
        {"see": "Tilt the card", "timeout": 30000}, {"tap": "Try again", "timeout": 10000}, {"see": "Well done!", "timeout": 10000}""") {
        // Replies 2 and 4 are acknowledged with empty data although nothing was tapped for them.
        replied(2, "{}")
        replied(3, """{"action":"again"}""")
        replied(4, "{}")
        // After another 300 ms the "Well done!" text can no longer be found, so find fails.
        pump(300)
        assertTrue(runCatching { find("Well done!") }.isFailure)
    }

    @Test
    fun errorFooterSendsFeedbackAndItsButtonEndsWithTheCode() = session("error", """
        {"see": "Something wrong?", "timeout": 30000}, {"see": "We saw no face"}, {"tap": "Tell us"},
        {"type": "It was dark", "into": "notification_input", "timeout": 10000}, {"tap": "Send"},
        {"tap": "Leave", "timeout": 10000}, {"wait": "onError"}""") {
        // The text typed after "Tell us" goes to the server as a separate feedback POST.
        assertEquals("POST videoid.feedback {\"description\":\"It was dark\"}", serverLog("POST videoid.feedback"))
        // The page gets the code and message that the script's error carried.
        assertEquals("""{"error":"Face.NotDetected","message":"No face was seen"}""", page.single { it.first == "VideoID.onError" }.second.toString())
    }

    /**
     * With no check, this test passes only if the settings steps appear after the deny and tapping
     * Understood ends in onError.
     */
    @Test
    fun permissionDeniedShowsItsStepsAfterTheClose() = session("denied", """
        {"permissions": "deny"}, {"see": "Open the settings", "timeout": 30000}, {"see": "Allow the camera"},
        {"tap": "Understood"}, {"wait": "onError"}""")
}
