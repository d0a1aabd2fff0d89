/*
 * Adds document selection to the video ID activity. It reads one document id and a list of ids
 * from the launching intent and passes them as parameters to the session's Koin scope. It shows a
 * selection notification whenever the view model publishes a successful result with data. The
 * extras must be stored before the injected delegates resolve, because the parameter lambdas read
 * these fields at that moment.
 */
package eu.wellevex.sdk.base.ui.base

import android.os.Bundle

import eu.wellevex.sdk.base.di.qualifiers.QIdDocument
import eu.wellevex.sdk.base.di.qualifiers.QIdDocuments
import eu.wellevex.sdk.base.mvvm.base.BaseVMVideoIdServiceDocument
import eu.wellevex.sdk.base.ui.base.notification.NotificationDocumentSelectionBaseFragment
import eu.wellevex.sdk.base.ui.model.ResourceState
import eu.wellevex.sdk.base.ui.notification.NotificationDocumentSelectionFragment
import eu.wellevex.sdk.base.ui.notification.customizable.CustomNotificationDocumentSelectionFragment

import org.koin.core.parameter.parametersOf

abstract class VideoIdServiceDocumentActivity : VideoIdServiceActivity() {

    private var idDocument: Int? = null
    private var idDocuments: IntArray? = null

    private val diIdDocument: () -> Int by session.inject(QIdDocument) { parametersOf(idDocument) }

    private val diIdDocuments: () -> Array<Int> by session.inject(QIdDocuments) { parametersOf(idDocuments) }

    override fun onCreate(savedInstanceState: Bundle?) {
        idDocument = intent.getIntExtra("id.document", -1)
        idDocuments = intent.getIntArrayExtra("id.documents")
        // getIntExtra returns -1 when the extra is absent, so -1 is mapped to null to mean no
        // single document.
        if (idDocument == -1) {
            idDocument = null
        }
        // Resolve the injected providers before the view model starts
        diIdDocument
        diIdDocuments
        (vm() as BaseVMVideoIdServiceDocument).documentSelection.observe(this, { it?.run {
                if (status == ResourceState.SUCCESS && data != null) {
                    // Swipe-to-close is turned off before the selection notification is shown.
                    isCloseSwipeEnabled = false
                    val fragment: NotificationDocumentSelectionBaseFragment = getCustomDocumentSelectionNotification()
                            ?: NotificationDocumentSelectionFragment.newInstance()
                    fragment.notificationData = data

                    fragment.feedback = DocumentSelectionFeedback(this@VideoIdServiceDocumentActivity, this)
                    showNotification(fragment)
                }
            }
        })
        super.onCreate(savedInstanceState)
    }

    protected open fun getCustomDocumentSelectionNotification(): CustomNotificationDocumentSelectionFragment? = null
}
