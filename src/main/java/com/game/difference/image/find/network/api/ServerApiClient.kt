/*
 * A singleton that builds one Retrofit ServerApi on first access. It uses an RxJava2 call adapter
 * and a Gson converter. The base URL is read from the system property "levels.server.url", with a
 * built-in default. The OkHttp client retries on connection failure and logs full request and
 * response bodies. loadPacks and loadLevels pass a constant project id and return the Singles
 * unsubscribed, so callers pick the threads and handle errors.
 */
package com.game.difference.image.find.network.api

import com.game.difference.image.find.clean.add_levels.data.model.response.LevelResponse
import com.game.difference.image.find.clean.add_levels.data.model.response.PackModelResponse

import io.reactivex.Single

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object ServerApiClient {
    private val service: ServerApi

    init {
        service = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .baseUrl(System.getProperty("levels.server.url", "https://api.levels.example"))
            .client(enableTls12OnPreLollipop(OkHttpClient.Builder().retryOnConnectionFailure(true).addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))).build())
            .build()
            .create(ServerApi::class.java)
    }

    /** minSdk is 21, so TLS 1.2 is on already: the builder is handed back as it is. */
    private fun enableTls12OnPreLollipop(builder: OkHttpClient.Builder): OkHttpClient.Builder = builder

    fun loadPacks(): Single<List<PackModelResponse>> {
        return service.fetchPacks("YOUR_PROJECT_ID")
    }

    /**
     * packId is sent as given in the pack_id query, next to the same constant project id used by
     * loadPacks.
     */
    fun loadLevels(packId: String): Single<List<LevelResponse>> {
        return service.fetchLevels("YOUR_PROJECT_ID", packId)
    }
}
