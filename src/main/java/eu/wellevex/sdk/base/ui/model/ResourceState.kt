/*
 * Status of a Resource; SUCCESS is its only value.
 */
package eu.wellevex.sdk.base.ui.model

enum class ResourceState {
    SUCCESS
}
