/*
 * Camera and view sizes read by other components: PhaseRoiImp uses getVideoSizeVisible as the face
 * region, and CameraImp frames match getRealPreviewSize.
 */
package eu.wellevex.sdk.domain.module;

import eu.wellevex.sdk.domain.model.Rectangle;
import eu.wellevex.sdk.domain.model.Size;

/**
 * Preview and surface geometry of the chosen camera. Java, so Kotlin may read these as properties
 * or call them.
 */
public interface IVideoSize {
    Size getVideoSize();

    Rectangle getVideoSizeVisible();

    Size getSurfaceViewSize();

    int getRealWidth();

    Size getRealPreviewSize();
}
