/*
 * A list line of text with an optional icon.
 */
package eu.wellevex.sdk.domain.model.videoid.event.notification

data class TextIcon(val text: String, val icon: String?)
