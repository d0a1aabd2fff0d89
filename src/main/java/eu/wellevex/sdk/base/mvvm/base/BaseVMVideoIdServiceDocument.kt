/*
 * Adds document selection to the session view model: setExtraListener subscribes the selection
 * stream on io and posts each selection to documentSelection on ui. Stream failures go to
 * generalVideoIdError from the base class. reportErrorUseCase supplies the injected failure
 * reporter. fireOnComplete turns a Completable into a payload-less event, and every subscription
 * is registered with addDisposable so onCleared disposes it.
 */
package eu.wellevex.sdk.base.mvvm.base

import eu.wellevex.sdk.base.mvvm.livedata.SingleLiveEvent
import eu.wellevex.sdk.base.ui.model.Resource
import eu.wellevex.sdk.domain.interactor.type.CompletableUseCaseWithParameter
import eu.wellevex.sdk.domain.interactor.videoid.ReportErrorUseCase
import eu.wellevex.sdk.domain.interactor.videoid.notification_new.ShowNotificationDocumentSelectionUseCase
import eu.wellevex.sdk.domain.model.errorreport.Error
import eu.wellevex.sdk.domain.model.videoid.event.notification.NotificationDocumentSelection

import io.reactivex.Completable

import org.koin.core.component.inject

/**
 * View model of the screens that let the user choose the document: adds the document-selection
 * stream to the session streams.
 */
abstract class BaseVMVideoIdServiceDocument : BaseVMVideoIdService() {

    private val showNotificationDocumentSelectionUseCase: ShowNotificationDocumentSelectionUseCase by inject()
    /**
     * Sends the report to the failure endpoint of the session's service.
     */
    private val reportErrorUseCase: ReportErrorUseCase by inject()

    val documentSelection: SingleLiveEvent<Resource<NotificationDocumentSelection>> = SingleLiveEvent()

    override fun reportErrorUseCase(): CompletableUseCaseWithParameter<Error> = reportErrorUseCase

    /**
     * Once the stream errors, Rx ends the subscription, so no later selections are delivered in
     * this view model.
     */
    override fun setExtraListener() {
        val disposable = showNotificationDocumentSelectionUseCase.execute()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { selection ->
                    documentSelection.value = Resource.success(selection)
                },
                { error ->
                    generalVideoIdError(error.message)
                }
            )
        // Registered so onCleared disposes it; otherwise the subscription would outlive the view
        // model.
        addDisposable(disposable)
    }

    /**
     * Fires the event on the ui scheduler when this completes. It is subscribed on the calling
     * thread, so the WebRTC callbacks that the subscription stores are in place at once.
     */
    protected fun Completable.fireOnComplete(event: SingleLiveEvent<Resource<Void>>) {
        // With no subscribeOn, subscription happens on the caller's thread; only the completion is
        // moved to ui.
        val disposable = observeOn(schedulers.ui())
            .subscribe(
                { event.call() },
                { error -> generalVideoIdError(error.message) }
            )
        addDisposable(disposable)
    }
}
