/*
 * Wraps an API client for loading localized message tables, sending feedback and posting client
 * terms. Settings from the terms reply are pushed out through the constructor's callbacks.
 * loadMessages stores the fetched table in a field, which getMessage and getErrorMessage read.
 * Until a load succeeds, those two lookups return the key itself. streamingProtocol reports
 * protocol, notification, sticky-session parameter and headers as side effects of a successful
 * reply, then discards the reply.
 */
package eu.wellevex.sdk.modules.repository

import eu.wellevex.sdk.domain.model.Protocol
import eu.wellevex.sdk.domain.model.VideoIdService
import eu.wellevex.sdk.domain.model.terms.ClientTerms
import eu.wellevex.sdk.domain.model.videoid.event.notification.crud.NotificationEvent
import eu.wellevex.sdk.domain.module.Feedback
import eu.wellevex.sdk.domain.module.IBackMessages
import eu.wellevex.sdk.domain.module.IRepository
import eu.wellevex.sdk.modules.api.IEidApi
import eu.wellevex.sdk.modules.api.model.Messages

import io.reactivex.Completable
import io.reactivex.CompletableSource

internal class RepositoryImp(private val eidApi: IEidApi,
                             private val streamingProtocol: (Protocol) -> Unit,
                             private val stickySession: (String, String) -> Unit,
                             private val headers: (Map<String, String>) -> Unit,
                             private val connectionLostNotification: (NotificationEvent) -> Unit,
                             private val service: VideoIdService) : IRepository, IBackMessages {
    private var messages: Messages? = null

    override fun sendFeedback(feedback: Feedback): Completable {
        // The response value is dropped, so the Completable completes when the call succeeds and
        // errors when it fails.
        return eidApi.sendFeedback(feedback).flatMapCompletable { CompletableSource { it.onComplete() } }
    }

    override fun loadMessages(): Completable {
        // The when has no else branch, so adding a VideoIdService constant will not compile until
        // it gets a path here.
        val path = when (service) {
            VideoIdService.VIDEO_ID_SUBSTANTIAL -> "videoid"
            VideoIdService.VIDEO_ID_MEDIUM -> "videoscan"
            VideoIdService.SMILE_ID -> "smileid"
            VideoIdService.CERT_ID -> "certid"
        }
        // messages is assigned only on success, so a failed load leaves any earlier table in
        // place.
        return eidApi.getMessages(path)
                .doOnSuccess { messages = it }
                .flatMapCompletable { CompletableSource { it.onComplete() } }
    }

    /**
     * When the reply has no stream or no protocol, Adhoc is reported.
     */
    override fun streamingProtocol(clientTerms: ClientTerms): Completable {
        return eidApi.sendClientTerms(clientTerms).doOnSuccess { t ->
            streamingProtocol(t.stream?.protocol ?: Protocol.Adhoc)
            t.control.notification?.let(connectionLostNotification)

            // Only the first query-string entry, in iteration order, becomes the sticky session,
            // so for {a=1, b=2} only ("a", "1") is passed and the rest are ignored.
            t.control.connection.querystring?.toList()?.firstOrNull()?.let {
                stickySession(it.first, it.second)
            }

            val headers = mutableMapOf<String, String>()
            t.control.connection.headers?.forEach {
                headers[it.key] = it.value
            }

            // Cookies are passed on as a single "Cookie" header
            var cookie = ""
            // Each cookie ends with a semicolon, so {a=1, b=2} becomes "a=1;b=2;".
            t.control.connection.cookies?.forEach {
                cookie += it.key + "=" + it.value + ";"
            }

            if (cookie.isNotEmpty()) {
                headers["Cookie"] = cookie
            }

            // When the reply has neither headers nor cookies, the headers callback is not invoked
            // at all.
            if (headers.isNotEmpty()) {
                // The this qualifier selects the constructor callback, because the local map
                // shadows that name.
                this.headers(headers)
            }
        }.ignoreElement()
    }

    override fun getErrorMessage(messageKey: String): String {
        // Falls back to the key itself when no table is loaded or the key is absent.
        return messages?.errors?.get(messageKey) ?: messageKey
    }

    override fun getMessage(messageKey: String): String {
        return messages?.notifications?.get(messageKey) ?: messageKey
    }
}
