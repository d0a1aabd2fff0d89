// Stand-in for the data-binding adapters' ViewBindingAdapter (the library is not served): the call the generated bindings make.
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
