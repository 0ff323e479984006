/*
 * Mutable description of a downloadable pack, with flags for finished and running downloads.
 */
package com.game.difference.image.find.clean.add_levels.data.model

data class PackModel(
    var packId: String = "",
    var projectId: String = "",
    var name: String = "",
    var priority: Int = 0,
    var size: Long = 0,
    var isDownloaded: Boolean = false,
    var isDownloadInProcess: Boolean = false,
)
