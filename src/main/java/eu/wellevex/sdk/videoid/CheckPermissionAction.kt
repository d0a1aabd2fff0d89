/*
 * Each call emits the permission callback currently stored on imp to the observable's subscriber.
 */
package eu.wellevex.sdk.videoid

import io.reactivex.ObservableEmitter

internal class CheckPermissionAction(
    private val emitter: ObservableEmitter<((Boolean) -> Unit)?>,
    private val imp: VideoIdImp
) : () -> Unit {
    override fun invoke() {
        emitter.onNext(imp.permissionGranted)
    }
}
