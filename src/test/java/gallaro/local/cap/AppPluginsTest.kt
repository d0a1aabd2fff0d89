/*
 * Robolectric tests that drive the app's plugin bridge with a JSON script run by Host. The script
 * mixes plugin calls (pluginId, methodName, options, callbackId) with driver steps such as wait,
 * navigate, pump and tap, and its steps run in order. What the bridge sends back to the page
 * collects in host.page as pairs of a name and a JSON payload, and the assertions read those
 * pairs. The browser helper always registers both browser listeners before the caller's steps, so
 * every event the browser fires lands in host.page.
 */
package gallaro.local.cap

import com.microsoft.appcenter.AppCenter
import gallaro.local.cap.host.Host
import gallaro.local.cap.host.PageWebView
import gallaro.local.cap.host.PreviewCamera
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The page's plugin calls, as MainActivity's bridge gets them, and what the page hears back. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class, PreviewCamera::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppPluginsTest {

    @Test
    fun appStartsWithAppCenterAndItsPlugins() = Host().use { host ->
        host.run(JSONArray("""[{"pluginId": "BranchDeepLinks", "methodName": "getStandardEvents", "options": {}, "callbackId": "events"},
            {"wait": "events"}]"""))
        // single() fails unless exactly one entry reached the page, here the answer to
        // getStandardEvents awaited by its callbackId "events".
        assertTrue(host.page.single().second.getJSONArray("branch_standard_events").toString().contains("PURCHASE"))
        // No step calls App Center, so its being configured shows that starting the app alone did
        // it.
        assertTrue(AppCenter.isConfigured())
    }

    private fun browser(vararg steps: String) = Host().use { host ->
        host.run(JSONArray("""[
            {"pluginId": "NavigationDetectingBrowser", "methodName": "addListener", "options": {"eventName": "onSuccess"}},
            {"pluginId": "NavigationDetectingBrowser", "methodName": "addListener", "options": {"eventName": "onCancelled"}},
            ${steps.joinToString(",")}]"""))
        host.page.map { it.first.substringAfter('.') to it.second.optString("url") }
    }

    /**
     * skipClose goes over as a string, and the tests show that only "yes" makes the browser wait
     * for returnUrl.
     */
    private fun open(skipClose: String) = """{"pluginId": "NavigationDetectingBrowser", "methodName": "open", "options":
        {"url": "https://bank.example/login", "returnUrl": "https://shop.example/back", "skipClose": "$skipClose", "onPageChange": {}}}"""

    @Test
    fun browserReportsTheFirstPageOffTheStartingHost() {
        // The start is bank.example, so step2 on the same host fires nothing, and other.example is
        // the one page that produces onSuccess.
        val page = browser(open("no"), """{"navigate": "https://bank.example/step2"}""",
            """{"navigate": "https://other.example/pay"}""", """{"wait": "onSuccess"}""")
        assertEquals(listOf("onSuccess" to "https://other.example/pay"), page)
    }

    @Test
    fun browserWithSkipCloseWaitsForTheReturnUrl() {
        // With "yes", leaving for other.example fires nothing even with 200 ms of pumping, and
        // only the return URL, query included, reports onSuccess.
        val page = browser(open("yes"), """{"navigate": "https://other.example/pay"}""", """{"pump": 200}""",
            """{"navigate": "https://shop.example/back?ok=1"}""", """{"wait": "onSuccess"}""")
        assertEquals(listOf("onSuccess" to "https://shop.example/back?ok=1"), page)
    }

    @Test
    fun browserTakesOnlyYesForSkipCloseAndASubdomainForAnotherHost() {
        val page = browser(open("true"), """{"navigate": "https://www.bank.example/pay"}""", """{"wait": "onSuccess"}""")
        assertEquals(listOf("onSuccess" to "https://www.bank.example/pay"), page)
    }

    @Test
    fun browserIsCancelledByItsBackButtonAndByClose() {
        // Both ways of leaving give one onCancelled that carries no url, hence "".
        assertEquals(listOf("onCancelled" to ""), browser(open("no"), """{"tap": "backButton"}""", """{"wait": "onCancelled"}"""))
        assertEquals(listOf("onCancelled" to ""), browser(open("no"), """{"pump": 200}""",
            """{"pluginId": "NavigationDetectingBrowser", "methodName": "close", "options": {}}""", """{"wait": "onCancelled"}"""))
    }

    @Test
    fun videoIdRejectsALaunchWithoutTokenLanguageOrAValidEndpoint() = Host().use { host ->
        fun launch(options: String) = """{"pluginId": "VideoID", "methodName": "launchVideoID", "options": {$options}}"""
        host.run(JSONArray("""[
            {"pluginId": "VideoID", "methodName": "addListener", "options": {"eventName": "onError"}},
            ${launch(""" "eidEndpoint": "https://localhost:9/", "lang": "en" """)},
            ${launch(""" "eidEndpoint": "https://localhost:9/", "token": "t" """)},
            ${launch(""" "eidEndpoint": "not a url", "token": "t", "lang": "en" """)}]"""))
        // Each bad launch produces its own onError, in call order, and the last text is the
        // MalformedURLException message that java.net.URL gives for a string without a scheme.
        assertEquals(listOf("No token provided", "No language provided", "no protocol: not a url"),
            host.page.map { it.second.getString("error") })
        // These rejections carry only an "error" key and never a "message".
        assertFalse(host.page.any { it.second.has("message") })
    }
}
