/*
 * Retrofit service that posts feedback, failure reports and client terms, and fetches Messages.
 * Each path is relative, so Retrofit resolves it against the base URL of the Retrofit instance
 * that creates this interface, and its configured converter serializes each @Body object. All four
 * failure endpoints take an ErrorReport body and return Completable, which signals only success or
 * error.
 */
package eu.wellevex.sdk.modules.api

import eu.wellevex.sdk.domain.model.terms.ClientTerms
import eu.wellevex.sdk.domain.module.Feedback
import eu.wellevex.sdk.domain.module.FeedbackResponse
import eu.wellevex.sdk.modules.api.model.ClientTermsResponse
import eu.wellevex.sdk.modules.api.model.Messages
import eu.wellevex.sdk.modules.api.model.errorreport.ErrorReport

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

internal interface IEidApi {

    @POST("videoid.feedback")
    fun sendFeedback(@Body feedback: Feedback): Single<FeedbackResponse>

    @POST("videoid.failure")
    fun reportVideoIDError(@Body error: ErrorReport): Completable

    @POST("certid.failure")
    fun reportCertIDError(@Body error: ErrorReport): Completable

    @POST("smileid.failure")
    fun reportSmileIDError(@Body error: ErrorReport): Completable

    @POST("videoscan.failure")
    fun reportVideoScanError(@Body error: ErrorReport): Completable

    @POST("video.clientTerms")
    fun sendClientTerms(@Body clientTerms: ClientTerms): Single<ClientTermsResponse>

    @GET("{service}.sdki18n")
    fun getMessages(@Path("service") service: String): Single<Messages>
}
