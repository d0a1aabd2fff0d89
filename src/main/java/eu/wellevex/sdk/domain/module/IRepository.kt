/*
 * Declares three repository operations that each return a Completable, reporting only completion
 * or failure and no data.
 */
package eu.wellevex.sdk.domain.module

import eu.wellevex.sdk.domain.model.terms.ClientTerms

import io.reactivex.Completable

@Suppress("MemberVisibilityCanBePrivate")
interface IRepository {

  fun loadMessages(): Completable

  fun sendFeedback(feedback: Feedback): Completable

  fun streamingProtocol(clientTerms: ClientTerms): Completable
}
