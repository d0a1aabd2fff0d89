/*
 * Collects session components through register and tears them all down when the observed Android
 * lifecycle sends ON_DESTROY.
 */
package eu.wellevex.sdk.modules_framework.lifecycle

import androidx.lifecycle.LifecycleEventObserver
import eu.wellevex.sdk.domain.module.lifecycle.ILifecycleManager
import eu.wellevex.sdk.domain.module.lifecycle.Lifecycle

/**
 * Destroys every registered session component, newest first, when the activity is destroyed.
 */
class LifecycleManagerImp(lifecycle: androidx.lifecycle.Lifecycle) : ILifecycleManager {

    /**
     * Every access locks on the list itself.
     */
    private val components = mutableListOf<Lifecycle>()

    init {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY) destroy()
        })
    }

    override fun register(lifecycle: Lifecycle) {
        synchronized(components) { components.add(lifecycle) }
    }

    private fun destroy() {
        // The list is copied and emptied under the lock, and onDestroy runs outside it. No
        // teardown ever holds the lock, and a repeated ON_DESTROY finds an empty list.
        val destroyed = synchronized(components) { components.toList().also { components.clear() } }
        // Reversed so that components registered later are destroyed before the ones they were
        // built on.
        destroyed.asReversed().forEach { it.onDestroy() }
    }
}
