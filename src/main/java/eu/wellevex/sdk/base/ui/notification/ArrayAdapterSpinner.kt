/*
 * Adapts a list of Item records for an Android spinner. The closed view is a recycled or newly
 * inflated layout that gets no item data. Each drop-down row loads the item's icon with Glide,
 * shows the name up to its first dash, and takes its text colour, font and background from one
 * SpinnerStyle built when the adapter is created.
 */
package eu.wellevex.sdk.base.ui.notification

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import eu.wellevex.sdk.base.R
import eu.wellevex.sdk.base.ui.custom_notification.SpinnerStyle
import eu.wellevex.sdk.domain.model.videoid.event.notification.Item

class ArrayAdapterSpinner(
    context: Context,
    private val resource: Int,
    private val dropDown: Int,
    documents: List<Item>
) : ArrayAdapter<Item>(context, resource, documents) {

    /**
     * Built and initialised once in the constructor, then shared by every drop-down row.
     */
    private val spinnerStyle: SpinnerStyle = SpinnerStyle(context).apply { init() }
    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return convertView ?: mInflater.inflate(dropDown, parent, false)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: mInflater.inflate(resource, parent, false)
        // The non-null assertion throws if the position has no item.
        val item = getItem(position)!!
        Glide.with(context)
            .load(item.icon)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(view.findViewById<ImageView>(R.id.icon))

        view.findViewById<TextView>(R.id.name).apply {
            // For example, "Passport-EU" shows as "Passport", and a name with no dash shows in
            // full.
            text = item.name.split("-")[0]
            setTextColor(spinnerStyle.spinnerTextColor)
            typeface = spinnerStyle.spinnerTextValueFont
        }
        view.setBackgroundColor(spinnerStyle.spinnerBackgroundColor)

        return view
    }

}
