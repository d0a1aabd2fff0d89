/*
 * One NFC scan step: its text and an optional icon.
 */
package eu.wellevex.sdk.domain.model.videoid.event.notification

data class StepReadNFC(val icon: String?, val text: String)
