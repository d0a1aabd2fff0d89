/*
 * Plays notification audio by URL; AudioManagerImp ends playback on stopAudio without calling
 * either callback.
 */
package eu.wellevex.sdk.domain.module

interface IAudioManager {
    /**
     * Plays the audio at url, then calls doneCall when it ends or failCall when it cannot play.
     */
    fun reproduceAudio(url: String, doneCall: () -> Unit, failCall: () -> Unit)

    fun stopAudio()
}
