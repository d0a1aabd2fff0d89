/*
 * Holds an input's type name and its length as plain values.
 */
package eu.wellevex.sdk.videoid.model.compose

data class Input(
    val type: String,
    val length: Int
)
