/*
 * Base of session components; subclasses only implement onDestroy.
 */
package eu.wellevex.sdk.domain.module.lifecycle

/**
 * A session component: it registers itself on construction and is destroyed with the session.
 */
abstract class Lifecycle(lifecycleManager: ILifecycleManager) {
    /**
     * Runs before any subclass field is set, so register must not call onDestroy or read subclass
     * state.
     */
    init {
        @Suppress("LeakingThis")
        lifecycleManager.register(this)
    }

    abstract fun onDestroy()
}
