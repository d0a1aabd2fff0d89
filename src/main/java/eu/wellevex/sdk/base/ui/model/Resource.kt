/*
 * Wraps data with a ResourceState; success builds the only state there is.
 */
package eu.wellevex.sdk.base.ui.model

/**
 * A payload handed to the screen, with the state it was produced in.
 */
class Resource<out T>(val status: ResourceState, val data: T) {

    companion object {
        fun <T> success(data: T): Resource<T> = Resource(ResourceState.SUCCESS, data)
    }
}
