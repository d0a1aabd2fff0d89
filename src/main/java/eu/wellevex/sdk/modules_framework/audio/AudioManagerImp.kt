/*
 * Plays audio with one MediaPlayer per call; release decides, by identity with player, whether a
 * finished, failed or stopped player still owns its callbacks.
 */
package eu.wellevex.sdk.modules_framework.audio

import android.media.MediaPlayer
import eu.wellevex.sdk.domain.module.IAudioManager

/**
 * Plays one notification audio at a time; a new one, or stopAudio, ends the one playing without
 * calling its callbacks.
 */
class AudioManagerImp : IAudioManager {

    private var player: MediaPlayer? = null

    @Synchronized
    override fun reproduceAudio(url: String, doneCall: () -> Unit, failCall: () -> Unit) {
        // @Synchronized is reentrant, so this nested call takes the lock already held.
        stopAudio()
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        // Playback starts only when asynchronous preparation finishes.
        mediaPlayer.setOnPreparedListener { it.start() }
        mediaPlayer.setOnCompletionListener { if (release(it)) doneCall() }
        mediaPlayer.setOnErrorListener { mp, _, _ ->
            if (release(mp)) failCall()
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            true
        }
        try {
            mediaPlayer.setDataSource(url)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            // Bad URLs or player states land here; failCall then runs on the caller's thread,
            // still under the lock.
            if (release(mediaPlayer)) failCall()
        }
    }

    @Synchronized
    override fun stopAudio() {
        player?.let { release(it) }
    }

    /**
     * Returns whether mediaPlayer was still the current one, i.e. whether its callbacks apply.
     */
    @Synchronized
    private fun release(mediaPlayer: MediaPlayer): Boolean {
        val current = player === mediaPlayer
        if (current) player = null
        mediaPlayer.release()
        return current
    }
}
