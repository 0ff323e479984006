package com.game.difference.image.find.clean.add_levels.data.manager

import com.game.difference.image.find.clean.add_levels.data.model.LevelServerModel
import com.game.difference.image.find.clean.add_levels.data.model.response.LevelResponse
import java.util.Collections

/**
 * Success handler for the pack level fetch: turns each response into a LevelServerModel, sorts by
 * levelId, stores them, then rereads the pack's stored server levels and hands them to the
 * worker's processLevels to download.
 */
internal class LevelsLoadConsumer(
    private val manager: LevelWorkerManager,
    private val packId: String
) : io.reactivex.functions.Consumer<List<LevelResponse>> {
    @Throws(Exception::class)
    override fun accept(response: List<LevelResponse>) {
        val levelList: MutableList<LevelServerModel> = ArrayList<LevelServerModel>()
        for (levelResponse in response) {
            val level = LevelServerModel().fromResponse(response = levelResponse)
            levelList.add(level)
            timber.log.Timber.e("DownloadPackLevels LevelServerModel level: $level")
        }

        // sort levels by id
        if (levelList.size > 1) Collections.sort(levelList, LevelIdComparator())

        // save server levels
        manager.repository.saveServerLevels(levels = levelList)

        // get levels from db
        manager.processLevels(manager.repository.getServerLevels(packId = packId))
    }
}
