/*
 * Builds the phone number form. The spinner lists each prefix as its code and country name, and
 * starts on the first prefix marked selected. Every selection reconfigures the input with that
 * prefix's length and placeholder. The button joins the chosen code to the typed number and passes
 * the result to onSubmit.
 */
package eu.wellevex.sdk.base.ui.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

import eu.wellevex.sdk.base.R
import eu.wellevex.sdk.base.ui.base.notification.NotificationPhoneRequestBaseFragment
import eu.wellevex.sdk.base.ui.custom_notification.NotificationFullScreenStyle

import org.koin.android.ext.android.inject

/**
 * Phone number entry: a prefix picked from the server's list (the one marked selected first) and
 * the number, whose length and hint follow the prefix. The answer is the prefix code followed by
 * the number.
 */
class NotificationPhoneRequestFragment : NotificationPhoneRequestBaseFragment() {

    private val style: NotificationFullScreenStyle by inject()

    companion object {
        @JvmStatic
        fun newInstance() = NotificationPhoneRequestFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.notification_phone_request, container, false)
        val prefixes = notification.prefix
        NotificationViews(root, style).run {
            title(notification.title)
            description(notification.description)
            // The input is configured once here and again on every prefix selection, so the length
            // limit of the last selection is the one in force.
            val input = input(notification.number)
            val spinner = root.findViewById<Spinner>(R.id.notification_prefix)
            spinner.adapter = ArrayAdapter(
                inflater.context,
                android.R.layout.simple_spinner_dropdown_item,
                prefixes.map { "${it.code} ${it.countryName}" }
            )
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // A length of 0 or less removes the limit.
                    input(notification.number, prefixes[position].length).hint = prefixes[position].placeholder
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            // indexOfFirst gives -1 when no prefix is marked, and maxOf turns that into the first
            // entry.
            spinner.setSelection(maxOf(0, prefixes.indexOfFirst { it.selected }))
            button(notification.buttonText) {
                // With no selection or no prefixes the code is empty and only the number is sent;
                // code "+34" and "600000000" give "+34600000000".
                val code = prefixes.getOrNull(spinner.selectedItemPosition)?.code.orEmpty()
                onSubmit(code + input.text)
            }
        }
        return root
    }
}
