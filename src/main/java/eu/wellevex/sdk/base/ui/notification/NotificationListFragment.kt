/*
 * Builds the requirements list: title, description, one icon-and-text row per textIcons entry, a
 * next button that reports through onAction and a skip link that reports through onClose.
 */
package eu.wellevex.sdk.base.ui.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import eu.wellevex.sdk.base.R
import eu.wellevex.sdk.base.ui.base.notification.NotificationListBaseFragment
import eu.wellevex.sdk.base.ui.custom_notification.NotificationFullScreenStyle

import org.koin.android.ext.android.inject

/**
 * A list of requirements, each an icon and a text, with next and an optional skip.
 */
class NotificationListFragment : NotificationListBaseFragment() {

    private val style: NotificationFullScreenStyle by inject()

    companion object {
        @JvmStatic
        fun newInstance() = NotificationListFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.notification_list, container, false)
        NotificationViews(root, style).run {
            title(notification.title)
            description(notification.description)
            // Rows are built from these pairs; an entry with a null or empty icon shows its text
            // alone.
            rows(notification.textIcons.map { it.icon to it.text })
            button(notification.buttonNext) { onAction() }
            // An empty buttonSkip hides the skip link, so skipping is offered only when the server
            // names it.
            close(notification.buttonSkip) { onClose() }
        }
        return root
    }
}
