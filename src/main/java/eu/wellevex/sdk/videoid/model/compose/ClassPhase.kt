/*
 * Phase event models, the client's continue reply and its SDP offer message. The enums match the
 * server's strings by exact spelling.
 */
package eu.wellevex.sdk.videoid.model.compose

/**
 * Data of Phase.Start and Phase.Complete. The constant names are the server's strings.
 */
data class ClassPhase(val phase: InternalPhase, val params: PhaseParams?)

data class PhaseParams(val template: String?)

enum class InternalPhase { Front, Back, Face, Captcha, Hologram, NFC, FingerPrint }

/**
 * Reply data of Phase.Complete.
 */
data class Action(val action: Actions)

enum class Actions { Continue }

/**
 * Data of the Sdp.Offer event the client sends.
 */
data class Offer(val offer: String)
