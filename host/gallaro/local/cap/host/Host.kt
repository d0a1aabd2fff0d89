/*
 * Plays the app and its page under Robolectric from a JSON list of steps. Each step is dispatched
 * by its first matching key and followed by a short pump. Plugin calls go into the Capacitor
 * bridge through MainActivity's JavaScript interface, and the bridge's replies come back as
 * scripts that PageWebView hands to fromNative, which files them in page. pump is the only place
 * time passes: it idles the main looper, feeds PreviewCamera frames, launches activities started
 * for a result, answers permission prompts and hands back finished screens' results. init resets
 * the shadows' static state before MainActivity is built, and close destroys the screens still
 * stacked and stops VideoIdServer.
 */
package gallaro.local.cap.host

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.hardware.Camera
import android.nfc.NfcAdapter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.getcapacitor.JSObject
import com.getcapacitor.MessageHandler
import com.microsoft.appcenter.AppCenter
import eu.wellevex.sdk.ExtraModulesProvider
import eu.wellevex.sdk.base.model.Environment
import gallaro.local.cap.MainActivity
import org.json.JSONArray
import org.json.JSONObject
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import server.VideoIdServer
import java.awt.image.BufferedImage
import java.io.Closeable
import java.io.File
import java.net.URL
import java.time.Duration
import javax.imageio.ImageIO

/**
 * Does the host's part for the app under Robolectric, where the page's JavaScript doesn't run: starts the app as
 * Android would, posts the page's plugin calls to the Capacitor bridge, plays the person (taps, typing, back,
 * permission answers, the browser's navigation), starts each activity the app asks for and hands its result back,
 * shows the camera an image, and prints every message the bridge sends back to the page.
 *
 * Steps (a JSON array; "${server}" in any string is the server stand-in's base URL):
 *  {"pluginId", "methodName", "options"[, "callbackId"]}   a plugin call, as native-bridge.js posts it
 *  {"wait": "<event name or callbackId>"[, "timeout": ms]} run until the page gets it
 *  {"pump": ms}                                            run for a while
 *  {"tap": "<view id name, text or description>"}          click a view of the screen on top
 *  {"type": "<text>", "into": "<view id name or hint>"}    type into a text field
 *  {"see": "<view id name, text or description>"}          check that the screen on top shows it
 *    (tap, type and see wait up to "timeout" ms, default 0, for the view to show)
 *  {"back": true}                                          press back on the screen on top
 *  {"permissions": "grant" | "deny"}                       how the person answers permission prompts (grant)
 *  {"navigate": "<url>"}                                   the in-app browser's page goes to that url
 *  {"start": "<activity class>", "eidEndpoint", "token", "lang"}   start an SDK screen directly, as VideoID does
 *  {"debug": true | false}                                 reload the SDK modules in debug mode, as an integrator would
 *  {"nfc": "on" | "off"}                                  the person switches NFC in the settings (the device has NFC, off)
 */
class Host(serverScript: File? = null, camera: File? = null, frames: File = File("target/frames")) : Closeable {
    /**
     * One activity the host launched. parent is the activity that started it for a result, or null
     * when a start step launched it, and it decides whether the result goes back through
     * receiveResult or into results. intent is kept because receiveResult matches the result to
     * that launch.
     */
    private class Started(val controller: ActivityController<out Activity>, val parent: Activity?, val intent: Intent)

    // the device trusts the server stand-in's certificate before anything opens a TLS socket
    private val base = VideoIdServer.trust().let { serverScript?.let { VideoIdServer.start(it.readText(), frames) } }
        ?: "https://localhost:1/"
    /** Every message the bridge sent to the page, as "Plugin.event" or callbackId -> data. */
    val page = mutableListOf<Pair<String, JSObject>>()
    /** The result (code, data) of each screen that a "start" step started, as it finished. */
    val results = mutableListOf<Pair<Int, Intent?>>()
    /**
     * Maps the callback id of each addListener call to its event name. post fills it, and
     * fromNative reads it to name later messages on that callback.
     */
    private val listeners = mutableMapOf<String, String>()
    /**
     * Activities launched over main, oldest first. The last one is the top screen and the only one
     * checked for finishing, so results come back last-in, first-out.
     */
    private val stack = ArrayDeque<Started>()
    private val main: MainActivity
    private val bridge: MessageHandler
    /**
     * The answer given to every permission prompt from now on; it stays true until a permissions
     * step says deny.
     */
    private var grant = true
    /**
     * The request already answered. Robolectric keeps reporting the last request, so the identity
     * check answers each request object exactly once.
     */
    private var answered: ShadowActivity.PermissionsRequest? = null
    /**
     * Counts generated callback ids; the prefix increment makes the first one cb1.
     */
    private var nextCallback = 0

    init {
        // Hooked before MainActivity is built below, so no script the bridge evaluates during
        // setup is missed.
        PageWebView.onScript = ::fromNative
        // A camera file that ImageIO can't read fails here. With no file at all the image stays
        // null and frames stay mid grey.
        PreviewCamera.image = camera?.let { ImageIO.read(it) ?: error("can't read $it") }
        // flashes and the camera info are static, so entries left by an earlier Host in the same
        // process are dropped before new ones are added.
        PreviewCamera.flashes.clear()
        ShadowCamera.clearCameraInfo()
        // landscape sensors whose frames stand upright in portrait once turned a quarter clockwise
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        // Id 1 is the front camera, with the same quarter-turn mounting as id 0.
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT; orientation = 90 })
        // Gives Robolectric a current WebView package with a name and version, for code that asks
        // which WebView provider is installed.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply {
            packageName = "com.google.android.webview"; versionName = "120.0.6099.0"
        })
        // Keeps the AppCenter SDK from making network requests during the run.
        AppCenter.setNetworkRequestsAllowed(false)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).run {
            // Declares the features that capabilities() reads into the client terms: both cameras,
            // flash, microphone and NFC. With NFC declared, NfcAdapter.getDefaultAdapter finds an
            // adapter.
            for (f in listOf(PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_FRONT, PackageManager.FEATURE_CAMERA_FLASH,
                    PackageManager.FEATURE_MICROPHONE, PackageManager.FEATURE_NFC)) setSystemFeature(f, true)
        }
        // setup() takes MainActivity through create, start, resume and visible, so its bridge and
        // WebView exist on the next line.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The object MainActivity's WebView registered as androidBridge; post calls its
        // postMessage the way the page's script would.
        bridge = shadowOf(main.bridge.webView).getJavascriptInterface("androidBridge") as MessageHandler
    }

    /**
     * The screen that steps act on: the last stacked activity, or main when nothing is stacked.
     */
    private val top: Activity get() = stack.lastOrNull()?.controller?.get() ?: main

    /**
     * Only scripts of the form window.Capacitor.fromNative(<json>) carry messages. The substring
     * drops that prefix and the final ')' to leave the JSON.
     */
    private fun fromNative(js: String) {
        val prefix = "window.Capacitor.fromNative("
        if (!js.startsWith(prefix)) return
        val message = JSObject(js.substring(prefix.length, js.length - 1))
        val callbackId = message.getString("callbackId") ?: ""
        // A message on a listener callback is filed as '<pluginId>.<event>'. For example, a
        // message on cb2, which post mapped to 'ready', becomes '<pluginId>.ready'. Any other
        // message is filed under its callback id.
        val name = listeners[callbackId]?.let { "${message.getString("pluginId")}.$it" } ?: callbackId
        // Data falls back to the error object, then to an empty object, so every entry has one.
        val data = message.getJSObject("data") ?: message.getJSObject("error") ?: JSObject()
        page += name to data
        // A message with no success key counts as successful; only success false is printed with
        // '(error)'.
        println("page <- $name ${if (message.optBoolean("success", true)) "" else "(error) "}$data")
    }

    fun run(steps: JSONArray) {
        // Each step is written out as text, every '${server}' in it is replaced by the base URL,
        // and the text is parsed again, so the placeholder works at any depth. For base B,
        // '${server}session' becomes B followed by 'session'.
        for (i in 0 until steps.length()) step(JSONObject(steps.getJSONObject(i).toString().replace("\${server}", base)))
    }

    fun step(s: JSONObject) {
        // The first key that matches decides, in this order, so a step holding both pluginId and
        // wait is only posted.
        when {
            s.has("pluginId") -> post(s)
            // wait defaults to 30 s, and the data it returns is dropped here.
            s.has("wait") -> await(s.getString("wait"), s.optLong("timeout", 30_000))
            s.has("pump") -> pump(s.getLong("pump"))
            // optLong gives 0 when timeout is absent, so tap, type and see look once and fail at
            // once if the view isn't shown.
            s.has("tap") -> find(s.getString("tap"), s.optLong("timeout")).performClick()
            // The into view must be an EditText or the cast throws; setText replaces whatever text
            // was there.
            s.has("type") -> (find(s.getString("into"), s.optLong("timeout")) as EditText).setText(s.getString("type"))
            // see only proves that find succeeds, then prints the key.
            s.has("see") -> find(s.getString("see"), s.optLong("timeout")).let { println("screen: ${s.getString("see")}") }
            s.has("back") -> top.onBackPressed()
            s.has("permissions") -> grant = s.getString("permissions") == "grant"
            // Reports the url to the top screen's WebViewClient through doUpdateVisitedHistory,
            // with isReload false, as a browser does on navigation. The top screen must hold the
            // WebView id.
            s.has("navigate") -> top.findViewById<android.webkit.WebView>(gallaro.local.cap.R.id.WebView).let {
                shadowOf(it).webViewClient.doUpdateVisitedHistory(it, s.getString("navigate"), false)
            }
            s.has("start") -> start(s)
            // stopKoin comes first because loadEidKoinModules keeps a Koin already started for
            // this Application. Once stopped, Koin starts again with the step's debug flag and a
            // new graph.
            s.has("debug") -> { stopKoin(); ExtraModulesProvider.loadEidKoinModules(main, s.getBoolean("debug")) }
            // Switches the default adapter's enabled state, which capabilities() reports as
            // NfcProperties the next time it runs.
            s.has("nfc") -> shadowOf(NfcAdapter.getDefaultAdapter(main)).setEnabled(s.getString("nfc") == "on")
            else -> error("unknown step $s")
        }
        // Every step lets the app run for 50 ms, so the clicks, posts and results it caused are
        // handled before the next step.
        pump(50)
    }

    /** What native-bridge.js posts for a plugin call. */
    fun post(s: JSONObject) {
        // A step's own callbackId is kept so a later wait can name it; otherwise the ids run cb1,
        // cb2 and so on.
        val callbackId = s.optString("callbackId", "cb${++nextCallback}")
        val options = s.optJSONObject("options") ?: JSONObject()
        // Recorded before the post, so even a reply that arrives during postMessage is named by
        // its event.
        if (s.getString("methodName") == "addListener") listeners[callbackId] = options.getString("eventName")
        println("page -> ${s.getString("pluginId")}.${s.getString("methodName")} $options")
        // The JSON carries the four keys a plugin call needs: callbackId, pluginId, methodName and
        // options.
        bridge.postMessage(JSONObject().put("callbackId", callbackId).put("pluginId", s.getString("pluginId"))
            .put("methodName", s.getString("methodName")).put("options", options).toString())
    }

    private fun start(s: JSONObject) {
        // The screen gets an Environment built from eidEndpoint and token, and the lang string as
        // its language. A malformed eidEndpoint makes URL throw MalformedURLException.
        val intent = Intent(RuntimeEnvironment.getApplication(), Class.forName(s.getString("start")))
            .putExtra("environment", Environment(URL(s.getString("eidEndpoint")), s.getString("token")))
            .putExtra("language", s.getString("lang"))
        // Pushed with no parent, so when it finishes, pump adds its result to results instead of
        // delivering it to an activity.
        stack.addLast(Started(Robolectric.buildActivity(Class.forName(s.getString("start")) as Class<Activity>, intent).setup(), null, intent))
    }

    fun await(name: String, timeout: Long): JSObject {
        // Scans page from the start on every round, so a message that arrived before the wait
        // satisfies it, and the first match is returned, not the newest. For example, waiting for
        // 'ready' matches both 'ready' and 'Plugin.ready'.
        val deadline = System.currentTimeMillis() + timeout
        while (System.currentTimeMillis() < deadline) {
            page.firstOrNull { it.first == name || it.first.endsWith(".$name") }?.let { return it.second }
            pump(20)
        }
        // Lists every name received, to show what arrived instead.
        throw AssertionError("the page got no $name in $timeout ms; it got ${page.map { it.first }}")
    }

    /** The first line the server stand-in logged that starts with [prefix], waiting for it while the app runs. */
    fun serverLog(prefix: String, timeout: Long = 30_000): String {
        // Polls like await, but over VideoIdServer's log lines with 50 ms pumps, and returns the
        // first line that starts with the prefix.
        val end = System.currentTimeMillis() + timeout
        while (System.currentTimeMillis() < end) {
            VideoIdServer.log().firstOrNull { it.startsWith(prefix) }?.let { return it }
            pump(50)
        }
        throw AssertionError("no $prefix in ${VideoIdServer.log()}")
    }

    /** Runs the app for [ms] of real time: the main looper, camera frames, started and finished activities, prompts. */
    fun pump(ms: Long) {
        // The do-while runs at least one round, so pump(0) still idles the looper once. Rounds
        // repeat until ms of real time have passed.
        val end = System.currentTimeMillis() + ms
        do {
            // Advances the main looper's clock by 10 ms and runs whatever falls due, including
            // delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // Frames are fed only during pumps, and deliver itself limits them to one per 66 ms.
            PreviewCamera.deliver()
            // Iterates a new list built from main and the stacked activities, so screens pushed
            // inside the loop don't disturb it; they are checked in the next round.
            for (activity in listOf(main) + stack.map { it.controller.get() }) {
                // Takes and removes the next start made for a result, so each start is handled
                // once.
                val next = shadowOf(activity).nextStartedActivityForResult ?: continue
                // the system's own screens (the permission prompt) are played below
                val cls = Class.forName(next.intent.component?.className ?: continue) as Class<Activity>
                // The requesting activity becomes the parent, so its onActivityResult gets the
                // result later.
                stack.addLast(Started(Robolectric.buildActivity(cls, next.intent).setup(), activity, next.intent))
            }
            // Only the top screen's permission requests are answered.
            val request = shadowOf(top).lastRequestedPermission
            if (request != null && request !== answered) {
                answered = request
                // Granting marks the permissions as held in the shadow application, so later
                // checks such as capabilities() see them. A denial revokes nothing granted before.
                if (grant) shadowOf(RuntimeEnvironment.getApplication())
                    .grantPermissions(*request.requestedPermissions)
                val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
                // Every requested permission gets the same answer, in one callback on the top
                // screen.
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { result })
            }
            // Only the top is checked, so a screen beneath it that finishes waits until the ones
            // above are gone.
            stack.lastOrNull()?.takeIf { it.controller.get().isFinishing }?.let { done ->
                stack.removeLast()
                // The result code and intent are read before the controller destroys the activity.
                val code = shadowOf(done.controller.get()).resultCode
                val data = shadowOf(done.controller.get()).resultIntent
                done.controller.pause().stop().destroy()
                // receiveResult delivers the result to the parent for the intent it launched. A
                // screen from a start step has no parent, so its result is stored and printed
                // instead.
                if (done.parent != null) shadowOf(done.parent).receiveResult(done.intent, code, data)
                else results.add(code to data).also { println("result <- ${done.intent.component?.className} $code ${data?.extras}") }
            }
            // Real time must pass for deliver's 66 ms throttle and for work on other threads to
            // make progress.
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /** A shown view of the top screen or its dialog, by id name, text or content description. */
    fun find(key: String, timeout: Long = 0): View {
        // With a timeout, each round calls find(key), whose timeout of 0 skips this loop and scans
        // once. runCatching turns that call's AssertionError into another 50 ms pump. After the
        // deadline, one last scan returns the view or throws. For example, a timeout of 200 gives
        // about three or four scans inside the loop, then the final one.
        val deadline = System.currentTimeMillis() + timeout
        while (System.currentTimeMillis() < deadline) runCatching { return find(key) }.also { pump(50) }
        // A showing dialog is searched before the top activity's window, so its views win over
        // views with the same key beneath it.
        val roots = listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, top.window.decorView)
        // Only shown views match, by id entry name, trimmed text, untrimmed hint or content
        // description; the first match in depth-first order wins.
        for (root in roots) all(root).firstOrNull { v ->
            v.isShown && (idName(v) == key || (v as? TextView)?.text?.toString()?.trim() == key ||
                (v as? TextView)?.hint?.toString() == key || v.contentDescription?.toString() == key)
        }?.let { return it }
        throw AssertionError("no view '$key' on ${top.javaClass.simpleName}")
    }

    /**
     * Depth-first with each parent before its children, so outer views come first.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Only positive ids are looked up, and an id with no resource entry gives null instead of
     * throwing.
     */
    private fun idName(v: View) = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null

    override fun close() {
        // Stacked screens are taken down top first; main is left as it is.
        stack.reversed().forEach { it.controller.pause().stop().destroy() }
        VideoIdServer.stop()
    }
}

/** Keeps every script that the bridge evaluates in the page (ShadowWebView keeps only the last). */
@Implements(android.webkit.WebView::class)
class PageWebView : ShadowWebView() {
    @Implementation
    override fun evaluateJavascript(script: String, callback: android.webkit.ValueCallback<String>?) {
        // super still records the script, so ShadowWebView's own last-script lookup keeps working.
        super.evaluateJavascript(script, callback)
        // Called on the same thread and after the shadow has recorded the script.
        onScript(script)
    }

    companion object {
        /**
         * Static, so every WebView in the process reports to the same hook. The default drops
         * scripts, and each Host replaces it with its own fromNative.
         */
        var onScript: (String) -> Unit = {}
    }
}

/** Robolectric's camera as this device has it, showing the person's image (or mid grey) as NV21 preview frames while it previews. */
@Implements(Camera::class)
class PreviewCamera : ShadowCamera() {
    /**
     * The Camera this shadow is attached to; deliver reads its current preview size.
     */
    @RealObject
    private lateinit var camera: Camera

    /**
     * Tracked per camera, so the sizes and modes are written only on that camera's first
     * getParameters call.
     */
    private var deviceParametersSet = false

    /** The sizes and modes of this device's cameras: 4:3 and 16:9 sizes, a torch. */
    @Implementation
    override fun getParameters(): Camera.Parameters = super.getParameters().also {
        if (!deviceParametersSet) {
            deviceParametersSet = true
            it.set("preview-size-values", "1280x720,960x720,640x480,320x240")
            it.set("picture-size-values", "1920x1080,1280x960,1280x720,800x600,640x480")
            it.set("flash-mode-values", "off,auto,on,torch")
        }
    }

    /** Prints each change of the torch ("camera <- flash torch|off"). */
    @Implementation
    override fun setParameters(params: Camera.Parameters) {
        val mode = params.flashMode
        // Only a change is printed and recorded. The first non-null mode always counts because
        // flash starts null, setting torch twice adds it once, and a null mode changes nothing.
        if (mode != null && mode != flash) { flash = mode; flashes += mode; println("camera <- flash $mode") }
        super.setParameters(params)
    }

    private var flash: String? = null

    @Implementation
    override fun startPreview() {
        // live holds the cameras that are previewing. stopPreview and release both remove a
        // camera, and removing one that is absent does nothing.
        super.startPreview(); live += this
    }

    @Implementation
    override fun stopPreview() {
        super.stopPreview(); live -= this
    }

    @Implementation
    override fun release() {
        super.release(); live -= this
    }

    companion object {
        /**
         * Shared by every camera and Host in the process.
         */
        private val live = mutableSetOf<PreviewCamera>()
        /**
         * Wall-clock time of the last delivery, used by the throttle.
         */
        private var last = 0L
        /**
         * Set by Host's init; null gives mid grey frames.
         */
        var image: BufferedImage? = null
        /** The flash modes set, in order. */
        val flashes: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

        /** One frame for each previewing camera, at about 15 frames a second. */
        fun deliver() {
            // At least 66 ms between deliveries, and 1000 / 66 gives about 15 frames a second,
            // counted only while pump runs.
            if (System.currentTimeMillis() - last < 66) return
            last = System.currentTimeMillis()
            // A copy, so a preview callback that stops or releases a camera doesn't change the set
            // being iterated.
            for (c in live.toList()) {
                // Each camera gets frames at its own current preview size; for example, 640x480
                // gives a 460800-byte buffer.
                val size = c.camera.parameters.previewSize
                c.invokePreviewCallback(nv21(size.width, size.height))
            }
        }

        private fun nv21(w: Int, h: Int): ByteArray {
            // NV21 holds w*h luma bytes, then one V,U pair per 2x2 block (w*h/2 bytes). 128
            // everywhere is mid grey with neutral colour, the frame used when no image is set.
            val out = ByteArray(w * h * 3 / 2) { 128.toByte() }
            val img = image ?: return out
            for (y in 0 until h) for (x in 0 until w) {
                // the sensor's (x, y) is the upright picture's (h - 1 - y, x)
                val rgb = img.getRGB((h - 1 - y) * img.width / h, x * img.height / w)
                // The sample above uses nearest-neighbour scaling of the upright image onto the
                // turned frame. For a 640x480 frame, sensor (0, 0) reads image column
                // 479*width/480, row 0: the image's top-right corner.
                val r = rgb shr 16 and 255; val g = rgb shr 8 and 255; val b = rgb and 255
                // Studio-range BT.601 luma. shr binds more loosely than +, so the 128 is added
                // before the shift. Pure white gives (66+129+25)*255 = 56100, plus 128 shifted
                // right by 8 is 219, plus 16 is 235.
                out[y * w + x] = ((66 * r + 129 * g + 25 * b + 128 shr 8) + 16).coerceIn(0, 255).toByte()
                // Chroma is taken once per 2x2 block, from its top-left pixel.
                if (y % 2 == 0 && x % 2 == 0) {
                    // For even x and y, the block's pair starts at w*h + (y/2)*w + x: each chroma
                    // row is w bytes long, and an even x points at the start of a pair.
                    val i = w * h + (y / 2) * w + x
                    // V comes first in NV21, with U at i + 1. White gives 0 + 128 = 128 for both,
                    // which means no colour.
                    out[i] = ((112 * r - 94 * g - 18 * b + 128 shr 8) + 128).coerceIn(0, 255).toByte()
                    out[i + 1] = ((-38 * r - 74 * g + 112 * b + 128 shr 8) + 128).coerceIn(0, 255).toByte()
                }
            }
            return out
        }
    }
}
