/*
 * Declares how elements are added for sending and how the sender is started, stopped and torn
 * down.
 */
package eu.wellevex.sdk.videoid.priority_send

import eu.wellevex.sdk.videoid.priority_send.model.ElementBase

interface IPrioritySend<T : ElementBase<*>> {

    fun add(element: T)
    fun start()
    fun stop()
    fun destroy()
}
