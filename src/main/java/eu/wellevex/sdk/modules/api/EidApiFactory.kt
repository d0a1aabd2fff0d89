/*
 * Builds the IEidApi Retrofit client: Gson maps JSON bodies to the model classes, and the RxJava 2
 * adapter lets its methods return Completable and similar types. Every call gets a new
 * OkHttpClient.
 */
package eu.wellevex.sdk.modules.api

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

internal object EidApiFactory {
    /**
     * The endpoint is the session's base URL and must end with "/".
     */
    fun create(endpoint: String): IEidApi = Retrofit.Builder()
        .baseUrl(endpoint)
        .client(OkHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(IEidApi::class.java)
}
