package com.game.difference.image.find.network.api

import com.game.difference.image.find.clean.add_levels.data.model.response.LevelResponse
import com.game.difference.image.find.clean.add_levels.data.model.response.PackModelResponse

import i.a.i_2

import retrofit2.J.d
import retrofit2.J.p

/**
 * Both calls are scoped by project id; level lists are further narrowed by the pack id.
 */
interface ServerApi {

    /**
     * The values are marked encoded = true, so callers pass them already encoded.
     */
    @d("/pack")
    fun fetchPacks(@p(value = "project_id", encoded = true) projectId: String):
            i_2<List<PackModelResponse>>

    @d("/level")
    fun fetchLevels(
        @p(value = "project_id", encoded = true) projectId: String,
        @p(value = "pack_id", encoded = true) packId: String
    ): i_2<List<LevelResponse>>
}
