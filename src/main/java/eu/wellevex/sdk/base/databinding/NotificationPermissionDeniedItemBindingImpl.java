/*
 * Binds a style object and a permission step onto a row of two text views. One view gets the step
 * text and the other gets the step number passed through a string resource. Setters raise bit 0x1
 * for style or 0x2 for data under the instance lock and request a rebind, and invalidateAll sets
 * bit 0x4. executeBindings takes and clears the mask and updates only the groups whose masks match
 * it.
 */
package eu.wellevex.sdk.base.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import eu.wellevex.sdk.base.BR;
import eu.wellevex.sdk.base.R;

public class NotificationPermissionDeniedItemBindingImpl extends NotificationPermissionDeniedItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view here is reached by id alone, so the map is null and only the three tagged views
        // fill the bindings array.
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NotificationPermissionDeniedItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root layout, and slots 1 and 2 are the two text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private NotificationPermissionDeniedItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.step1.setTag(null);
        this.textView3.setTag(null);
        setRootTag(root);
        // This call replaces the all-ones initial mask with the invalidate bit, so the first pass
        // writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (BR.style == variableId) {
            setStyle((eu.wellevex.sdk.base.ui.custom_notification.NotificationFullScreenStyle) variable);
        }
        else if (BR.data == variableId) {
            // A value of another type fails this cast with ClassCastException; any other id falls
            // through and returns false.
            setData((eu.wellevex.sdk.domain.model.videoid.event.notification.StepPermission) variable);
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
            // The OR keeps any bit already pending, so changes made before the next pass are all
            // applied in it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.style);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable eu.wellevex.sdk.domain.model.videoid.event.notification.StepPermission Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // This returns false for every field, so only the setters mark the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Zeroing the mask under the lock lets a setter called during the pass schedule its
            // own later pass.
            mDirtyFlags = 0;
        }
        eu.wellevex.sdk.base.ui.custom_notification.NotificationFullScreenStyle style = mStyle;
        eu.wellevex.sdk.domain.model.videoid.event.notification.StepPermission data = mData;
        java.lang.String dataNumber = null;
        int styledescriptionColor = 0;
        android.graphics.Typeface styleDescriptionFont = null;
        java.lang.String dataText = null;
        java.lang.String dataNumberJavaLangString0 = null;

        if ((dirtyFlags & 0x5L) != 0) {



                // Only the description color and font are read, and a null style leaves color 0
                // and a null font.
                if (style != null) {
                    // read style.descriptionColor
                    styledescriptionColor = style.getDescriptionColor();
                    // read style.descriptionFont
                    styleDescriptionFont = style.getDescriptionFont();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                if (data != null) {
                    // read data.text
                    dataText = data.getText();
                    // read data.number
                    dataNumber = data.getNumber();
                }


                // format data.number with the numeration_format string
                dataNumberJavaLangString0 = textView3.getResources().getString(R.string.numeration_format, dataNumber);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.step1, dataText);
            // textView3 only ever receives this formatted number; no style value reaches it.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView3, dataNumberJavaLangString0);
        }
        // Example: after setStyle alone the mask is 0x1; 0x1 & 0x6 is 0, so the texts stay as they
        // were, and 0x1 & 0x5 is 1, so only step1's color and font change.
        if ((dirtyFlags & 0x5L) != 0) {

            this.step1.setTextColor(styledescriptionColor);
            this.step1.setTypeface(styleDescriptionFont);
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
