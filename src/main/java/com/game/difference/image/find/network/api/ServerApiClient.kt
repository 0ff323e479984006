package com.game.difference.image.find.network.api

import com.game.difference.image.find.clean.add_levels.data.model.response.LevelResponse
import com.game.difference.image.find.clean.add_levels.data.model.response.PackModelResponse

import i.a.i_2

import k.y

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Built once on first use of the object; both loaders share this one service instance.
 */
object ServerApiClient {
    private val service: ServerApi

    /**
     * The client is assembled before create(), so every ServerApi call goes through it.
     */
    init {
        service = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.d())
            .addConverterFactory(retrofit2.I.a.a.c())
            .baseUrl("https://api.levels.example")
            .client(enableTls12OnPreLollipop(y.b().e(true).a(k.J.a().d(k.J.a.a_2.BODY))).build())
            .build()
            .create(ServerApi::class.java)
    }

    fun loadPacks(): i_2<List<PackModelResponse>> {
        return service.fetchPacks("YOUR_PROJECT_ID")
    }

    fun loadLevels(id: String): i_2<List<LevelResponse>> {
        return service.fetchLevels("YOUR_PROJECT_ID", id)
    }
}
