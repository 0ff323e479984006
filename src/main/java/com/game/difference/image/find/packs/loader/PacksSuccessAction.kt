/*
 * Handles a successful pack fetch. It merges server packs into the local database, sorts all packs
 * by priority, picks the current one with PackSelector and publishes it to the game session before
 * notifying observers.
 */
package com.game.difference.image.find.packs.loader

import com.game.difference.image.find.clean.add_levels.data.model.PackModel
import com.game.difference.image.find.clean.add_levels.data.model.response.PackModelResponse
import io.reactivex.functions.Consumer

internal object PacksSuccessAction : Consumer<List<PackModelResponse>> {

    override fun accept(response: List<PackModelResponse>) {
        timber.log.Timber.e("--- http doOnSuccess packs: $response")
        val repository = GamePackManager.repository
        // The list is extended below, so newly saved packs join it without another database read.
        val packs = repository.getPacks() as ArrayList<PackModel>
        val sizeDb = packs.size
        val sizeServer = response.size

        // Store packs that the server knows but the local database does not
        if (sizeDb != sizeServer || response.any { r -> packs.none { it.packId == r.id } }) {
            // The merge runs when the counts differ or a server pack is new, and it matches packs
            // by packId.
            response.forEach {
                // Only packs missing locally are created, and they start as not downloaded and not
                // in process. Existing packs are left as they are, so a server change to their
                // name, size or priority is not applied here.
                val existing = packs.find { pack -> pack.packId == it.id }

                if (existing == null) {
                    val pack = PackModel().apply {
                        packId = it.id
                        projectId = it.projectId
                        name = it.name
                        size = it.size
                        priority = it.priority
                        isDownloaded = false
                        isDownloadInProcess = false
                    }

                    repository.savePack(pack)
                    packs.add(pack)
                }

            }

        }

        if (packs.size > 1) {
            packs.sortWith(PackPriorityComparator())
        }


        // The selector relies on this sorted order, so the undownloaded pack with the lowest
        // priority value becomes current.
        val packSelector = PackSelector(packs)
        GamePackManager.gameSession.curPack = packSelector.currentPack
        GamePackManager.gameSession.status = packSelector.status
        GamePackManager.updateEvents.notifyObservers()

        timber.log.Timber.e("--- DownloadPackLevels status on start:  ${GamePackManager.gameSession.status}")
        timber.log.Timber.e("--- http gameSession.curPack: ${GamePackManager.gameSession.curPack}")
        timber.log.Timber.e("--- http doOnSuccess gameSession.status: ${GamePackManager.gameSession.status}")
    }
}
