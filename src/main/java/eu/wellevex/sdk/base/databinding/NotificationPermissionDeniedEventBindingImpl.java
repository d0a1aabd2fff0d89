/*
 * Binds a style object and a notification permission event onto a constraint-layout screen that
 * holds three text views and a recycler. Each setter stores its value, raises its own bit in a
 * shared dirty mask under the instance lock and requests a rebind. executeBindings then takes and
 * clears the mask and reapplies only the view groups whose bits are set. Style bits drive the
 * background color, text colors and fonts, and data bits drive the title, subtitle and action
 * texts.
 */
package eu.wellevex.sdk.base.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import eu.wellevex.sdk.base.BR;
import eu.wellevex.sdk.base.R;

public class NotificationPermissionDeniedEventBindingImpl extends NotificationPermissionDeniedEventBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The recycler has an id but no binding expression, so it is listed here; mapBindings
        // places it in slot 4, and the constructor passes it to the base class.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler, 4);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NotificationPermissionDeniedEventBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots are mapped: slot 0 is the root layout, slots 1 to 3 are the bound text views,
        // and slot 4 is the recycler found through sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private NotificationPermissionDeniedEventBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.notificationMediaAction.setTag(null);
        this.textView.setTag(null);
        this.textView2.setTag(null);
        setRootTag(root);
        // This call runs after the all-ones field initializer, so it replaces that mask with the
        // single invalidate bit before the first pass writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A plain assignment is enough here because both groups in executeBindings test
                // masks that include bit 0x4.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unknown variable id returns false, so the caller can tell the value was not taken. A
        // value of the wrong type fails the cast with ClassCastException.
        if (BR.style == variableId) {
            setStyle((eu.wellevex.sdk.base.ui.custom_notification.NotificationFullScreenStyle) variable);
        }
        else if (BR.data == variableId) {
            setData((eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationPermissionEvent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStyle(@Nullable eu.wellevex.sdk.base.ui.custom_notification.NotificationFullScreenStyle Style) {
        this.mStyle = Style;
        synchronized(this) {
            // The OR keeps bits that are already pending, so a style change and a data change made
            // before the next pass are both applied in that pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.style);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationPermissionEvent Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // No observable fields are tracked, so only the setters ever mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and zeroed under the lock, so a setter that runs during this pass
            // raises a fresh bit and gets its own later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        eu.wellevex.sdk.base.ui.custom_notification.NotificationFullScreenStyle style = mStyle;
        java.lang.String dataTitle = null;
        int stylebackgroundColor = 0;
        int styledescriptionColor = 0;
        android.graphics.Typeface styleTitleFont = null;
        android.graphics.Typeface styleTextFooterActionFont = null;
        int styletitleColor = 0;
        eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationPermissionEvent data = mData;
        java.lang.String dataSubtitle = null;
        android.graphics.Typeface styleDescriptionFont = null;
        java.lang.String dataActionText = null;

        // Mask 0x5 means style or invalidate. Example: after only setData the mask is 0x2; 0x2 &
        // 0x5 is 0, so this block is skipped, while 0x2 & 0x6 is 2, so the text block runs.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null style the defaults remain, and color 0 and null fonts are written to
                // the views.
                if (style != null) {
                    // read style.backgroundColor
                    stylebackgroundColor = style.getBackgroundColor();
                    // read style.descriptionColor
                    styledescriptionColor = style.getDescriptionColor();
                    // read style.titleFont
                    styleTitleFont = style.getTitleFont();
                    // read style.textFooterActionFont
                    styleTextFooterActionFont = style.getTextFooterActionFont();
                    // read style.titleColor
                    styletitleColor = style.getTitleColor();
                    // read style.descriptionFont
                    styleDescriptionFont = style.getDescriptionFont();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // A null event leaves all three strings null, and those nulls are then set on the
                // text views.
                if (data != null) {
                    // read data.title
                    dataTitle = data.getTitle();
                    // read data.subtitle
                    dataSubtitle = data.getSubtitle();
                    // read data.actionText
                    dataActionText = data.getActionText();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The background color int is wrapped in a drawable before it is set on the root
            // layout.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(stylebackgroundColor));
            this.notificationMediaAction.setTypeface(styleTextFooterActionFont);
            this.textView.setTextColor(styletitleColor);
            this.textView.setTypeface(styleTitleFont);
            this.textView2.setTextColor(styledescriptionColor);
            this.textView2.setTypeface(styleDescriptionFont);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.notificationMediaAction, dataActionText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, dataTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView2, dataSubtitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): style
        flag 1 (0x2L): data
        flag 2 (0x4L): null
    flag mapping end*/
}
