/*
 * Abstract binding for one row of the notification_permission_denied_item layout. It holds two
 * text views and the style and StepPermission variables, which the Impl subclass applies when its
 * setters are called. inflate inflates the row unattached, adds it to the parent when asked, and
 * builds the Impl with no DataBindingComponent.
 */
package eu.wellevex.sdk.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import eu.wellevex.sdk.base.R;
import eu.wellevex.sdk.base.ui.custom_notification.NotificationFullScreenStyle;
import eu.wellevex.sdk.domain.model.videoid.event.notification.StepPermission;

/**
 * Views and variables of one row of the permission steps (notification_permission_denied_item).
 */
public abstract class NotificationPermissionDeniedItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView step1;

    @NonNull
    public final TextView textView3;

    @Nullable
    protected NotificationFullScreenStyle mStyle;

    /**
     * Null until setData is called, as mStyle is until setStyle.
     */
    @Nullable
    protected StepPermission mData;

    /**
     * localFieldCount goes to ViewDataBinding for its tracking of observed fields.
     */
    protected NotificationPermissionDeniedItemBinding(DataBindingComponent bindingComponent,
            View root, int localFieldCount, TextView step1, TextView textView3) {
        super(bindingComponent, root, localFieldCount);
        this.step1 = step1;
        this.textView3 = textView3;
    }

    public abstract void setStyle(@Nullable NotificationFullScreenStyle style);

    public abstract void setData(@Nullable StepPermission data);

    @NonNull
    public static NotificationPermissionDeniedItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching needs a non-null parent, since addView is called on it.
        View root = inflater.inflate(R.layout.notification_permission_denied_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new NotificationPermissionDeniedItemBindingImpl(null, root);
    }
}
