/*
 * Single entry point for pack and level data. Writes and reads go to LocalDataStore, while
 * fetchLevels and fetchPacks pass on the server calls as Single values. No scheduler is applied
 * here, so callers choose one, as GamePackManager does with Schedulers.io().
 */
package com.game.difference.image.find.packs.repository

import com.game.difference.image.find.clean.add_levels.data.model.LevelServerModel
import com.game.difference.image.find.clean.add_levels.data.model.PackModel
import com.game.difference.image.find.clean.add_levels.data.model.response.LevelResponse
import com.game.difference.image.find.clean.add_levels.data.model.response.PackModelResponse
import com.game.difference.image.find.model.Level
import com.game.difference.image.find.packs.repository.local.LocalDataStore
import com.game.difference.image.find.network.api.ServerApiClient
import io.reactivex.Single

object GameRepository {

    private val localStore = LocalDataStore
    private val api = ServerApiClient

    fun saveLevel(level: Level) {
        localStore.saveLevel(level)
    }

    fun savePack(pack: PackModel) {
        localStore.savePack(pack)
    }

    fun saveServerLevels(levels: List<LevelServerModel>) {
        localStore.saveServerLevels(levels)
    }

    fun getPacks(): List<PackModel> {
        return localStore.getPacks()
    }

    fun getServerLevels(packId: String): List<LevelServerModel> {
        return localStore.getServerLevels(packId)
    }

    /**
     * The value is the store's maximum level number rather than a count of stored rows.
     */
    fun getLevelCount(): Int {
        return localStore.getLevelCount()
    }

    /**
     * packId selects which pack's levels the server returns; nothing is stored by this call, and
     * saving goes through saveServerLevels.
     */
    fun fetchLevels(packId: String): Single<List<LevelResponse>> {
        return api.loadLevels(packId)
    }

    fun fetchPacks(): Single<List<PackModelResponse>> {
        return api.loadPacks()
    }

    fun updatePack(pack: PackModel) {
        localStore.updatePack(pack)
    }

    fun updateServerLevel(level: LevelServerModel) {
        localStore.updateServerLevel(level)
    }
}
