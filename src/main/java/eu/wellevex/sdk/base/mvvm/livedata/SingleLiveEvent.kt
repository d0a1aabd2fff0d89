/*
 * LiveData that delivers each set value at most once, using an atomic pending flag raised in
 * setValue and consumed by the observer wrapper.
 */
package eu.wellevex.sdk.base.mvvm.livedata

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.concurrent.atomic.AtomicBoolean

/**
 * A one-shot event: each value set is delivered once, so it is not delivered again to an observer
 * that subscribes later (for instance after the activity is recreated). Observers receive T?,
 * because call() delivers null.
 */
class SingleLiveEvent<T> : MutableLiveData<T?>() {

    /**
     * True between a setValue and the first wrapped observer that consumes it.
     */
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T?>) {
        // Only the first registered observer that runs after a set gets the value, because the
        // compareAndSet consumes the flag.
        super.observe(owner) { value ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value)
            }
        }
    }

    @MainThread
    override fun setValue(value: T?) {
        // Raised before super.setValue, because super dispatches to active observers synchronously
        // and they must see the flag.
        pending.set(true)
        super.setValue(value)
    }

    /**
     * Fires the event with no payload (null).
     */
    @MainThread
    fun call() {
        setValue(null)
    }
}
