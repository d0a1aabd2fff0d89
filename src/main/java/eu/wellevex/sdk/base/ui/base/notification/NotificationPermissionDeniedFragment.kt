/*
 * Shows a permission-denied notification: the header binds the style and notification, and a
 * RecyclerView lists notification.listPermission with one data-bound row per step. The footer
 * action passes notification.value to the callback set by setFeedbackFooter. The notification
 * lives only in a field set by newInstance, so it must be created that way, and it is not restored
 * if the system recreates the fragment.
 */
package eu.wellevex.sdk.base.ui.base.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import eu.wellevex.sdk.base.databinding.NotificationPermissionDeniedEventBinding
import eu.wellevex.sdk.base.databinding.NotificationPermissionDeniedItemBinding
import eu.wellevex.sdk.base.ui.custom_notification.NotificationFullScreenStyle
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationPermissionEvent
import eu.wellevex.sdk.domain.model.videoid.event.notification.StepPermission

import org.koin.android.ext.android.inject

/**
 * Tells how to grant the camera permission, one numbered row per step; its action answers with
 * the action value.
 */
class NotificationPermissionDeniedFragment : Fragment() {

    /**
     * Resolved from Koin on first access and shared by the header and every row.
     */
    private val style: NotificationFullScreenStyle by inject()
    /**
     * Set only in newInstance; onCreateView reads it, so a fragment created any other way throws
     * there.
     */
    private lateinit var notification: NotificationPermissionEvent
    /**
     * A no-op until setFeedbackFooter is called, so an early tap is ignored.
     */
    private var feedbackFooter: (String) -> Unit = {}

    companion object {
        @JvmStatic
        fun newInstance(notification: NotificationPermissionEvent) =
            NotificationPermissionDeniedFragment().also { it.notification = notification }
    }

    fun setFeedbackFooter(feedback: (String) -> Unit) {
        feedbackFooter = feedback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container.
        val binding = NotificationPermissionDeniedEventBinding.inflate(inflater, container, false)
        binding.setStyle(style)
        binding.setData(notification)
        binding.recycler.layoutManager = LinearLayoutManager(inflater.context)
        // The adapter holds this list and shows one row per element, so an empty list shows no
        // rows.
        binding.recycler.adapter = StepAdapter(notification.listPermission)
        // The value is read at click time from the notification given to newInstance.
        binding.notificationMediaAction.setOnClickListener { feedbackFooter(notification.value) }
        // Applies the bindings now, so the first frame already shows the data.
        binding.executePendingBindings()
        return binding.root
    }

    /**
     * Inner, so rows can read the fragment's injected style.
     */
    private inner class StepAdapter(private val steps: List<StepPermission>) :
        RecyclerView.Adapter<StepHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StepHolder(
            NotificationPermissionDeniedItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )

        /**
         * Style and data are rebound on every bind, so a recycled row never keeps the previous
         * step.
         */
        override fun onBindViewHolder(holder: StepHolder, position: Int) {
            holder.binding.setStyle(style)
            holder.binding.setData(steps[position])
            // Applies the binding now, so a recycled row shows the right step right away.
            holder.binding.executePendingBindings()
        }

        override fun getItemCount() = steps.size
    }

    private class StepHolder(val binding: NotificationPermissionDeniedItemBinding) :
        RecyclerView.ViewHolder(binding.root)
}
