/*
 * Runs the app once as a JUnit test under Robolectric, with the shadow WebView and camera. It
 * reads the steps file named by host.steps, builds a Host from the optional host.script and
 * host.camera files and the frames directory (target/frames by default), and runs every step.
 */
package gallaro.local.cap.host

import org.json.JSONArray
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (scripts/start.sh): runs the app under Robolectric with the steps of -Dhost.steps=<file>,
 * the server stand-in on -Dhost.script=<session script> and the camera showing -Dhost.camera=<image>.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class, PreviewCamera::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    @Test
    fun start() {
        val steps = File(System.getProperty("host.steps") ?: error("give -Dhost.steps=<steps.json>"))
        // use closes the Host even when a step throws, so the stacked screens are torn down and
        // the server is stopped.
        Host(System.getProperty("host.script")?.let(::File), System.getProperty("host.camera")?.let(::File),
            File(System.getProperty("host.frames") ?: "target/frames")).use { it.run(JSONArray(steps.readText())) }
    }
}
