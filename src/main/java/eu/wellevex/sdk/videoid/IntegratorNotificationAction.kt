/*
 * Forwards each received string to the emitter's subscriber as the next item.
 */
package eu.wellevex.sdk.videoid

import io.reactivex.ObservableEmitter

internal class IntegratorNotificationAction(
    private val emitter: ObservableEmitter<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        emitter.onNext(it)
    }
}
