/*
 * Runs the WebRTC and NFC sessions against recorded scripts and the test server, then reads the
 * lines VideoIdServer logged. The WebRTC test runs the launch first, then reaches into the SDK's
 * agent screen to watch its ViewModel, then runs the same Host until onFinished. The NFC tests
 * point the chip reads at a folder through a system property, or leave no chip so the read times
 * out. line() turns a missing log line into a failure that prints the whole log.
 */
package gallaro.local.cap

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import eu.wellevex.sdk.ui.videoid.VideoIDVM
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
import server.VideoIdServer
import java.io.File

/** WebRTC signalling, the agent and stats; the NFC-disabled notification and the chip reads. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class, PreviewCamera::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WebRtcNfcSessionTest {
    /**
     * Only onFinished is registered, so an error event from the SDK does not reach the page.
     */
    private val launch = """
        {"pluginId": "VideoID", "methodName": "addListener", "options": {"eventName": "onFinished"}},
        {"pluginId": "VideoID", "methodName": "launchVideoID", "options": {"eidEndpoint": "${'$'}{server}", "token": "t", "lang": "en"}}"""

    private fun List<String>.line(prefix: String) = firstOrNull { it.startsWith(prefix) } ?: throw AssertionError("no $prefix in $this")

    @Test
    fun webRtcSignallingAgentAndStats() = Host(File("src/test/resources/sessions/webrtc-agent.json")).use { host ->
        host.run(JSONArray("[$launch]"))
        // find waits up to 30 s for the video_agent view, and its context is the activity, so the
        // ViewModelProvider below returns that screen's own VideoIDVM.
        val screen = host.find("video_agent", 30_000).context as FragmentActivity
        val vm = ViewModelProvider(screen)[VideoIDVM::class.java]
        val agent = mutableListOf<String>()
        // observeForever needs no lifecycle and also delivers a value already set, so a waiting
        // state posted before this point is still counted.
        vm.waitingAgent.observeForever { agent += "waiting" }
        vm.agentConnected.observeForever { agent += "connected" }
        // The second run goes on in the same Host and session rather than starting over.
        host.run(JSONArray("""[{"wait": "onFinished"}]"""))
        val log = VideoIdServer.log()
        assertEquals(listOf("waiting", "connected"), agent)
        assertTrue(log.line("EVENT Sdp.Offer").contains("m=video"))
        // one candidate from each ICE server of Stream.Start
        val candidates = log.filter { it.startsWith("EVENT IceCandidate.Found") }.toString()
        assertTrue(candidates, candidates.contains("localhost 3478 typ srflx") && candidates.contains("localhost 3479 typ relay"))
        assertTrue(log.line("REPLY id=2 ").contains("success=true"))
        assertTrue(log.line("EVENT Stream.Stats").contains("\"protocol\":\"WebRTC\""))
        // The regex asks for a framesSent value whose first digit is 1 to 9, so at least one stats
        // line reports frames actually sent.
        assertTrue(log.any { it.startsWith("EVENT Stream.Stats") && it.contains(Regex("\"video\",\"framesSent\":\"[1-9]")) })
    }

    @Test
    fun nfcDisabledThenWrongKeyThenDataGroups() {
        // Set before the Host starts and cleared in finally, so the chip folder never leaks into
        // other tests.
        System.setProperty("emrtd.chip.dir", File("src/test/resources/sessions/nfc-chip").absolutePath)
        try {
            Host(File("src/test/resources/sessions/nfc-read.json")).use { host ->
                host.run(JSONArray("""[$launch, {"see": "NFC is off", "timeout": 30000}, {"nfc": "on"}, {"tap": "Done"}]"""))
                host.serverLog("REPLY id=3 ")
                // The extra 2000 ms gives a cancelled read timeout time to log a reply, which the
                // count below would catch.
                host.pump(2000)
                val log = VideoIdServer.log()
                assertTrue(log.line("REPLY id=1 ").contains("\"data\":{\"action\":\"action1\",\"data\":{\"nfcActive\":\"true\"}}"))
                // The second read fails with NFCAccess.Invalid.
                assertTrue(log.line("REPLY id=2 ").contains("\"error\":{\"code\":\"NFCAccess.Invalid\""))
                // the files the chip holds, in Base64; DG2 it lacks
                assertTrue(log.line("REPLY id=3 ").contains("\"data\":{\"DG1\":\"UDxVVE9FUklLU1NPTjw8QU5OQQ==\",\"SOD\":\"U09E\",\"COM\":\"Q09N\"}"))
                // the timeouts of both reads were cancelled
                assertEquals(3, log.count { it.startsWith("REPLY") })
            }
        } finally {
            System.clearProperty("emrtd.chip.dir")
        }
    }

    @Test
    fun nfcReadTimesOutWithoutChip() = Host(File("src/test/resources/sessions/nfc-timeout.json")).use { host ->
        host.run(JSONArray("""[$launch, {"see": "Hold your document", "timeout": 30000}]"""))
        val reply = host.serverLog("REPLY id=1 ")
        assertTrue(reply, reply.contains("\"error\":{\"code\":\"Operation.Timeout\",\"message\":\"Operation.Timeout\"}"))
        // The timeout reply still reports zero connections and a read count of zero for each file.
        assertTrue(reply, reply.contains("\"data\":{\"connections\":0,\"data\":{\"access\":0,\"tagRead\":{\"DG1\":0,\"SOD\":0}}}"))
    }
}
