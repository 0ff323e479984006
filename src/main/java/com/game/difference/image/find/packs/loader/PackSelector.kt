/*
 * Picks the current pack from a list that is expected to be sorted already, and derives a download
 * status for it.
 */
package com.game.difference.image.find.packs.loader

import com.game.difference.image.find.clean.add_levels.data.model.PackModel
import com.game.difference.image.find.clean.add_levels.data.model.StatusUpdate
import com.game.difference.image.find.packs.repository.local.PackPreferences

class PackSelector(private val packs: List<PackModel>) {

    var status: StatusUpdate = StatusUpdate.NONE
        private set

    var currentPack: PackModel? = null
        private set

    init {
        status = StatusUpdate.NONE

        // The first pack that is not downloaded yet becomes the current one
        val undownloaded = packs.firstOrNull { !it.isDownloaded }

        if (undownloaded == null) {
            status = StatusUpdate.NONE
            currentPack = null
        } else {
            currentPack = undownloaded
            status = if (undownloaded.isDownloadInProcess)  {
                StatusUpdate.IN_PROCESS
            } else {
                StatusUpdate.NEED_DOWNLOAD
            }

            PackPreferences.saveLastPosition(undownloaded.priority)
        }
    }
}
