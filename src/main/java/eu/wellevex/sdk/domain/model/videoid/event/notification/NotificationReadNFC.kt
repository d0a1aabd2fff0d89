/*
 * NFC reading screen: a title, an animation and four fixed scan steps.
 */
package eu.wellevex.sdk.domain.model.videoid.event.notification

data class NotificationReadNFC(
    val title: String,
    val animation: String,
    val scanStep1: StepReadNFC,
    val scanStep2: StepReadNFC,
    val scanStep3: StepReadNFC,
    val scanStep4: StepReadNFC
)
