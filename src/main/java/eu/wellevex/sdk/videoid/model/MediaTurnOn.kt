/*
 * Data of MediaSource.TurnOn and MediaSource.TurnOff; TurnOn wraps the CameraTurnOn request.
 */
package eu.wellevex.sdk.videoid.model

import eu.wellevex.sdk.videoid.control.model.mediasource.CameraTurnOn

internal data class MediaTurnOn(val sources: CameraTurnOn)

/**
 * Data of MediaSource.TurnOff; nothing is read, the reply echoes it.
 */
internal data class MediaTurnOff(val sources: Any?)
