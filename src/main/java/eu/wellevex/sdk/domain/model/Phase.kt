/*
 * The capture steps that the phase start and completion streams report.
 */
package eu.wellevex.sdk.domain.model

enum class Phase { FRONT, BACK, FACE, CAPTCHA, HOLOGRAM, NFC, FINGERPRINT }
