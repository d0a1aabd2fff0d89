/*
 * One step of a permission list; its number may be absent.
 */
package eu.wellevex.sdk.domain.model.videoid.event.notification

data class StepPermission(val number: String?, val text: String)
