package com.game.difference.image.find.packs.repository.local

import com.game.difference.image.find.App
import com.game.difference.image.find.cache.db.LevelDao
import com.game.difference.image.find.clean.add_levels.data.model.LevelServerModel
import com.game.difference.image.find.clean.add_levels.data.model.PackModel
import com.game.difference.image.find.model.Level

/**
 * The LevelDao instance is obtained once, when this object is first accessed.
 */
object LocalDataStore {

    private val dataLab = LevelDao.getInstance(App.getAppContext())

    fun saveLevel(level: Level) {
        dataLab.insertLevel(level)
    }

    fun savePack(pack: PackModel) {
        dataLab.insertPack(pack)
    }

    fun saveServerLevels(levels: List<LevelServerModel>) {
        dataLab.insertServerLevels(levels)
    }

    fun getPacks(): List<PackModel> {
        // Reads run on the calling thread, which for PacksSuccessAction is the io scheduler.
        return dataLab.allPacks
    }

    fun getServerLevels(packId: String): List<LevelServerModel> {
        return dataLab.getServerLevels(packId)
    }

    /**
     * This is the maximum level number rather than a row count, so gaps in numbering make it
     * larger than the number of levels.
     */
    fun getLevelCount(): Int {
        return dataLab.maxLevelNumber
    }

    fun updatePack(pack: PackModel) {
        dataLab.updatePack(pack)
    }

    fun updateServerLevel(level: LevelServerModel) {
        dataLab.updateServerLevel(level)
    }
}
