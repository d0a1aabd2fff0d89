/*
 * Abstract binding for the notification_permission_denied_event layout. It holds four views and
 * two variables, style and data, whose setters the Impl subclass implements to apply them to the
 * views. inflate inflates the layout unattached, adds it to the parent when asked, and builds
 * NotificationPermissionDeniedEventBindingImpl with no DataBindingComponent.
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
import androidx.recyclerview.widget.RecyclerView;

import eu.wellevex.sdk.base.R;
import eu.wellevex.sdk.base.ui.custom_notification.NotificationFullScreenStyle;
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationPermissionEvent;

/**
 * Views and variables of the notification_permission_denied_event layout; the Impl applies them.
 */
public abstract class NotificationPermissionDeniedEventBinding extends ViewDataBinding {

    @NonNull
    public final TextView notificationMediaAction;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final TextView textView;

    @NonNull
    public final TextView textView2;

    /**
     * Null until setStyle is called.
     */
    @Nullable
    protected NotificationFullScreenStyle mStyle;

    /**
     * Null until setData is called.
     */
    @Nullable
    protected NotificationPermissionEvent mData;

    /**
     * The Impl passes in the views it found. localFieldCount goes to ViewDataBinding, which sizes
     * its tracking of observed fields from it.
     */
    protected NotificationPermissionDeniedEventBinding(DataBindingComponent bindingComponent,
            View root, int localFieldCount, TextView notificationMediaAction,
            RecyclerView recycler, TextView textView, TextView textView2) {
        super(bindingComponent, root, localFieldCount);
        this.notificationMediaAction = notificationMediaAction;
        this.recycler = recycler;
        this.textView = textView;
        this.textView2 = textView2;
    }

    public abstract void setStyle(@Nullable NotificationFullScreenStyle style);

    public abstract void setData(@Nullable NotificationPermissionEvent data);

    @NonNull
    public static NotificationPermissionDeniedEventBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so the returned view is the layout root; attaching afterwards needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.notification_permission_denied_event, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new NotificationPermissionDeniedEventBindingImpl(null, root);
    }
}
