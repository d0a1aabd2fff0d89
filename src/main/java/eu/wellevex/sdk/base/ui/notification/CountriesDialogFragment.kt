/*
 * Shows the countries in a styled list dialog. The caller passes the list through setCountries and
 * the tap handler through setListener, both before the dialog builds its view. Each row shows the
 * country's flag and name. A tap passes the item to the listener and dismisses the dialog.
 */
package eu.wellevex.sdk.base.ui.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide

import eu.wellevex.sdk.base.R
import eu.wellevex.sdk.base.ui.custom_notification.SpinnerStyle
import eu.wellevex.sdk.domain.model.videoid.event.notification.Item

import org.koin.android.ext.android.inject

/**
 * Lists the countries, each with its flag; a tap hands the country to the listener and closes.
 */
class CountriesDialogFragment : DialogFragment() {

    /**
     * Colors and font come from the spinner style that Koin supplies.
     */
    private val spinnerStyle: SpinnerStyle by inject()
    private var countries: List<Item> = emptyList()
    /**
     * Does nothing until setListener is called.
     */
    private var listener: (Item) -> Unit = {}

    companion object {
        @JvmStatic
        fun newInstance() = CountriesDialogFragment()
    }

    fun setCountries(countries: List<Item>) {
        this.countries = countries
    }

    fun setListener(listener: (Item) -> Unit) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout's root must be a ListView, or this cast throws.
        val list = inflater.inflate(R.layout.notification_countries, container, false) as ListView
        list.setBackgroundColor(spinnerStyle.spinnerBackgroundColor)
        list.adapter = object : ArrayAdapter<Item>(inflater.context, R.layout.item_spinner, countries) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Rows are recycled, so the icon, text and styling are set again on every bind.
                val row = convertView ?: inflater.inflate(R.layout.item_spinner, parent, false)
                val item = countries[position]
                Glide.with(row).load(item.icon).into(row.findViewById<ImageView>(R.id.icon))
                row.findViewById<TextView>(R.id.name).apply {
                    text = item.name
                    setTextColor(spinnerStyle.spinnerTextColor)
                    typeface = spinnerStyle.spinnerTextValueFont
                }
                return row
            }
        }
        // The listener runs before dismiss, while the dialog is still attached.
        list.setOnItemClickListener { _, _, position, _ ->
            listener(countries[position])
            dismiss()
        }
        return list
    }
}
