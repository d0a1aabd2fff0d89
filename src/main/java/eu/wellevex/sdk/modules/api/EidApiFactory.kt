package eu.wellevex.sdk.modules.api

import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

internal object EidApiFactory {
    /**
     * The endpoint is the session's base URL and must end with "/".
     */
    fun create(endpoint: String, gson: Gson = Gson()): IEidApi = Retrofit.Builder()
        .baseUrl(endpoint)
        .client(OkHttpClient())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(IEidApi::class.java)
}
