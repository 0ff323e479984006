/*
 * Wraps the LevelDao instance obtained from the application context and maps each save, get and
 * update call to one DAO call. The DAO is fetched when the object is first touched, so App's
 * context must be available by then.
 */
package com.game.difference.image.find.packs.repository.local

import com.game.difference.image.find.App
import com.game.difference.image.find.cache.db.LevelDao
import com.game.difference.image.find.clean.add_levels.data.model.LevelServerModel
import com.game.difference.image.find.clean.add_levels.data.model.PackModel
import com.game.difference.image.find.model.Level

object LocalDataStore {

    private val dao = LevelDao.getInstance(App.getAppContext())

    fun saveLevel(level: Level) {
        dao.insertLevel(level)
    }

    fun savePack(pack: PackModel) {
        dao.insertPack(pack)
    }

    fun saveServerLevels(levels: List<LevelServerModel>) {
        dao.insertServerLevels(levels)
    }

    fun getPacks(): List<PackModel> {
        // Runs on the caller's thread; from PacksSuccessAction that is the thread the fetch result
        // arrives on.
        return dao.allPacks
    }

    fun getServerLevels(packId: String): List<LevelServerModel> {
        return dao.getServerLevels(packId)
    }

    fun getLevelCount(): Int {
        return dao.maxLevelNumber
    }

    fun updatePack(pack: PackModel) {
        dao.updatePack(pack)
    }

    fun updateServerLevel(level: LevelServerModel) {
        dao.updateServerLevel(level)
    }
}
