/*
 * Four service kinds that differ only by name, with no per-constant data.
 */
package eu.wellevex.sdk.domain.model

enum class VideoIdService { VIDEO_ID_SUBSTANTIAL, VIDEO_ID_MEDIUM, SMILE_ID, CERT_ID }
