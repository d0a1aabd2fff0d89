/*
 * Checks with Robolectric and Koin that each video ID screen can resolve every lazy injection
 * declared by the screen, its view model and the IVideoId of the "videoid.session" scope. Each
 * test loads the Koin modules, launches a screen with an environment extra and then forces every
 * Lazy field by reflection. A missing definition fails at once. A second screen must get a
 * different session.
 */
package eu.wellevex.sdk.di

import android.app.Application
import android.content.Intent
import eu.wellevex.sdk.ExtraModulesProvider
import eu.wellevex.sdk.base.di.streamingProtocol
import eu.wellevex.sdk.base.model.Environment
import eu.wellevex.sdk.base.ui.base.VideoIdServiceActivity
import eu.wellevex.sdk.domain.model.Protocol
import eu.wellevex.sdk.domain.module.videoid.IVideoId
import eu.wellevex.sdk.domain.module.videoid.IVideoIdWebRTC
import eu.wellevex.sdk.ui.videoid.VideoIDActivity
import eu.wellevex.sdk.ui.videoscan.VideoScanActivity
import java.net.URL
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The screens' Koin graphs, built the way the screens and their view model ask for them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionScopeTest {

    @Before
    fun startKoin() = ExtraModulesProvider.loadEidKoinModules(RuntimeEnvironment.getApplication(), false)

    /**
     * setup() takes the activity through create, start and resume, so its injections are declared
     * before resolveAll forces them.
     */
    private fun <T : VideoIdServiceActivity> launch(screen: Class<T>) = Robolectric.buildActivity(
        screen, Intent(RuntimeEnvironment.getApplication(), screen)
            .putExtra("environment", Environment(URL("https://localhost:9/"), "token"))
    ).setup()

    /** Resolves each lazy injection held by [target] and returns [target]. */
    private fun <T : Any> resolveAll(target: T): T {
        // Walks from the runtime class up through each superclass, because fields declared in a
        // base screen class are absent from the subclass's declaredFields.
        var type: Class<*>? = target.javaClass
        while (type != null) {
            // Reading value forces each Lazy, so a missing definition throws here.
            type.declaredFields.filter { Lazy::class.java.isAssignableFrom(it.type) }.forEach {
                it.isAccessible = true
                (it.get(target) as Lazy<*>).value
            }
            type = type.superclass
        }
        return target
    }

    /** Everything the screen, its view model and the session's IVideoId inject. */
    private fun resolveSession(screen: VideoIdServiceActivity): IVideoId {
        resolveAll(resolveAll(screen).vm())
        // getScope finds the scope by name, so it must already exist once the screen and view
        // model are resolved.
        return resolveAll(getKoin().getScope("videoid.session").get<IVideoId>())
    }

    @Test
    fun screensResolveTheirSessionsAndASecondSessionStartsClean() {
        val first = launch(VideoIDActivity::class.java)
        // As the client terms of a WebRTC session would set it
        streamingProtocol = Protocol.WebRTC
        val firstVideoId = resolveSession(first.get())
        assertNotNull(getKoin().getScope("videoid.session").getOrNull<IVideoIdWebRTC>())

        // Launched again before the first screen is destroyed
        val second = launch(VideoScanActivity::class.java)
        first.pause().stop().destroy()
        // The second screen was launched while the first was alive, yet after the first is
        // destroyed it resolves a different IVideoId, and the scope holds no WebRTC instance.
        assertNotSame(firstVideoId, resolveSession(second.get()))
        assertNull(getKoin().getScope("videoid.session").getOrNull<IVideoIdWebRTC>())
        second.pause().stop().destroy()
    }
}
