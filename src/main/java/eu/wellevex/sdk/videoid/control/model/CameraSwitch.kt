/*
 * Camera.Switch data with the mapping from its side strings to CameraSwitchSide, plus Flash.On
 * data with optional blink timings.
 */
package eu.wellevex.sdk.videoid.control.model

import eu.wellevex.sdk.videoid.control.model.mediasource.CameraConstraints

/**
 * Data of Camera.Switch: the side to switch to ("frontCamera" or "backCamera") and its constraints.
 */
data class CameraSwitch(val to: String, val constraints: CameraConstraints)

enum class CameraSwitchSide(val value: String) {
    FRONT_CAMERA("frontCamera"),
    BACK_CAMERA("backCamera");

    companion object {
        /**
         * Only an exact string matches. Anything else, such as "rearCamera" or "FrontCamera",
         * makes first throw NoSuchElementException.
         */
        fun valueFor(value: String): CameraSwitchSide = values().first { it.value == value }
    }
}

/**
 * Data of Flash.On: mode "Blinking" blinks with blinking.on / blinking.off ms.
 */
data class Flash(val mode: String?, val blinking: Blinking?)

data class Blinking(val on: Long, val off: Long)
