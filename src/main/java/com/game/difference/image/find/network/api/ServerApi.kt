/*
 * Retrofit declaration of two GET endpoints returning RxJava Singles: the packs of a project, and
 * the levels of one pack in a project. Query values are marked encoded, so Retrofit does not
 * URL-encode them again.
 */
package com.game.difference.image.find.network.api

import com.game.difference.image.find.clean.add_levels.data.model.response.LevelResponse
import com.game.difference.image.find.clean.add_levels.data.model.response.PackModelResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

interface ServerApi {

    @GET("/pack")
    fun fetchPacks(@Query(value = "project_id", encoded = true) projectId: String):
            Single<List<PackModelResponse>>

    @GET("/level")
    fun fetchLevels(
        @Query(value = "project_id", encoded = true) projectId: String,
        @Query(value = "pack_id", encoded = true) packId: String
    ): Single<List<LevelResponse>>
}
