/*
 * Holds typed references to the views of the video_id layout, which sit under a constraint-layout
 * root. Callers either inflate the layout through one of the inflate overloads or pass an existing
 * view to bind. Both paths end in bind, which looks up each view by id in a fixed order and builds
 * the holder only when all of them are found. A missing view stops the lookup at the first absent
 * id and throws a NullPointerException that names that resource.
 */
package eu.wellevex.sdk.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

import eu.wellevex.sdk.base.R;
import eu.wellevex.sdk.base.ui.custom.HighLightsView;
import eu.wellevex.sdk.base.ui.custom.MKLoader;
import eu.wellevex.sdk.base.ui.custom.TransparentRoi;

public final class VideoIdBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final TransparentRoi documentRoi;

    @NonNull
    public final ImageView frameCapture;

    @NonNull
    public final HighLightsView highLights;

    @NonNull
    public final ImageView iconNotificationText;

    @NonNull
    public final MKLoader loader;

    @NonNull
    public final FrameLayout notification;

    @NonNull
    public final TextView notificationText;

    @NonNull
    public final LinearLayout notificationTextView;

    @NonNull
    public final ImageView pictureImage;

    @NonNull
    public final ImageView previewImage;

    @NonNull
    public final FrameLayout surfaceCamera;

    @NonNull
    public final FrameLayout videoAgent;

    @NonNull
    public final LottieAnimationView wellDoneAnimation;

    @NonNull
    public final RelativeLayout wellDoneContent;

    @NonNull
    public final TextView wellDoneText;

    /**
     * The constructor is private, so instances come only from bind, which has already checked that
     * every view argument is non-null.
     */
    private VideoIdBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton,
                           @NonNull TransparentRoi documentRoi, @NonNull ImageView frameCapture,
                           @NonNull HighLightsView highLights, @NonNull ImageView iconNotificationText,
                           @NonNull MKLoader loader, @NonNull FrameLayout notification,
                           @NonNull TextView notificationText, @NonNull LinearLayout notificationTextView,
                           @NonNull ImageView pictureImage, @NonNull ImageView previewImage,
                           @NonNull FrameLayout surfaceCamera, @NonNull FrameLayout videoAgent,
                           @NonNull LottieAnimationView wellDoneAnimation,
                           @NonNull RelativeLayout wellDoneContent, @NonNull TextView wellDoneText) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.documentRoi = documentRoi;
        this.frameCapture = frameCapture;
        this.highLights = highLights;
        this.iconNotificationText = iconNotificationText;
        this.loader = loader;
        this.notification = notification;
        this.notificationText = notificationText;
        this.notificationTextView = notificationTextView;
        this.pictureImage = pictureImage;
        this.previewImage = previewImage;
        this.surfaceCamera = surfaceCamera;
        this.videoAgent = videoAgent;
        this.wellDoneAnimation = wellDoneAnimation;
        this.wellDoneContent = wellDoneContent;
        this.wellDoneText = wellDoneText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // This returns the same root view that bind received, and it is never null.
        return rootView;
    }

    @NonNull
    public static VideoIdBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and no attach, the root is inflated without parent layout params and is
        // left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoIdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                         boolean attachToParent) {
        // Passing the parent with attach set to false lets the inflater build layout params from
        // the parent without adding the view. The add happens separately below, so bind always
        // receives the inflated root itself.
        View root = inflater.inflate(R.layout.video_id, parent, false);
        if (attachToParent) {
            // When attachToParent is true the parent must be non-null, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoIdBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be reported.
        int id;
        // Breaking out of this labeled block skips the constructor and reaches the throw below,
        // with id still holding the lookup that failed.
        missingId:
        {
            id = R.id.closeButton;
            // Each cast assumes the layout declares that view class. A view of another class fails
            // with ClassCastException instead of reaching the missing-id path.
            ImageView closeButton = (ImageView) rootView.findViewById(id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.document_roi;
            TransparentRoi documentRoi = (TransparentRoi) rootView.findViewById(id);
            if (documentRoi == null) {
                break missingId;
            }

            id = R.id.frame_capture;
            ImageView frameCapture = (ImageView) rootView.findViewById(id);
            if (frameCapture == null) {
                break missingId;
            }

            id = R.id.highLights;
            HighLightsView highLights = (HighLightsView) rootView.findViewById(id);
            if (highLights == null) {
                break missingId;
            }

            id = R.id.icon_notification_text;
            ImageView iconNotificationText = (ImageView) rootView.findViewById(id);
            if (iconNotificationText == null) {
                break missingId;
            }

            id = R.id.loader;
            MKLoader loader = (MKLoader) rootView.findViewById(id);
            if (loader == null) {
                break missingId;
            }

            id = R.id.notification;
            FrameLayout notification = (FrameLayout) rootView.findViewById(id);
            if (notification == null) {
                break missingId;
            }

            id = R.id.notification_text;
            TextView notificationText = (TextView) rootView.findViewById(id);
            if (notificationText == null) {
                break missingId;
            }

            id = R.id.notification_text_view;
            LinearLayout notificationTextView = (LinearLayout) rootView.findViewById(id);
            if (notificationTextView == null) {
                break missingId;
            }

            id = R.id.picture_image;
            ImageView pictureImage = (ImageView) rootView.findViewById(id);
            if (pictureImage == null) {
                break missingId;
            }

            id = R.id.preview_image;
            ImageView previewImage = (ImageView) rootView.findViewById(id);
            if (previewImage == null) {
                break missingId;
            }

            id = R.id.surface_camera;
            FrameLayout surfaceCamera = (FrameLayout) rootView.findViewById(id);
            if (surfaceCamera == null) {
                break missingId;
            }

            id = R.id.video_agent;
            FrameLayout videoAgent = (FrameLayout) rootView.findViewById(id);
            if (videoAgent == null) {
                break missingId;
            }

            id = R.id.well_done_animation;
            LottieAnimationView wellDoneAnimation = (LottieAnimationView) rootView.findViewById(id);
            if (wellDoneAnimation == null) {
                break missingId;
            }

            id = R.id.well_done_content;
            RelativeLayout wellDoneContent = (RelativeLayout) rootView.findViewById(id);
            if (wellDoneContent == null) {
                break missingId;
            }

            id = R.id.well_done_text;
            TextView wellDoneText = (TextView) rootView.findViewById(id);
            if (wellDoneText == null) {
                break missingId;
            }

            // This is reached only when all sixteen lookups succeed. The root cast also requires
            // the layout root to be a ConstraintLayout.
            return new VideoIdBinding((ConstraintLayout) rootView, closeButton, documentRoi,
                    frameCapture, highLights, iconNotificationText, loader, notification,
                    notificationText, notificationTextView, pictureImage, previewImage,
                    surfaceCamera, videoAgent, wellDoneAnimation, wellDoneContent, wellDoneText);
        }
        // Example: if the layout lacks the loader view, the first five lookups succeed and id
        // holds R.id.loader at the break. The message then ends with that view's full resource
        // name in package:id/loader form. Only the first missing id in lookup order is reported,
        // even if later views are also absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
