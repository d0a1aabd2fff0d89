// Stand-in for the data-binding adapters' TextViewBindingAdapter (the library is not served): the call the generated bindings make.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    /** Leaves the view alone when the text is unchanged, so a cursor or selection is kept. */
    public static void setText(TextView view, CharSequence text) {
        // Null text over empty text still calls setText here, which the library skips.
        if (!TextUtils.equals(view.getText(), text)) {
            view.setText(text);
        }
    }
}
