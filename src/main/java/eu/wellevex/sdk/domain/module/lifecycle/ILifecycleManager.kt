/*
 * Collects session components; Lifecycle registers each one from its init block.
 */
package eu.wellevex.sdk.domain.module.lifecycle

/**
 * One per session: destroys every registered component when the session ends.
 */
interface ILifecycleManager {
    fun register(lifecycle: Lifecycle)
}
