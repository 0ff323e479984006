/*
 * Maps a server level response onto a mutable model.
 */
package com.game.difference.image.find.clean.add_levels.data.model

import com.game.difference.image.find.clean.add_levels.data.model.response.LevelResponse

data class LevelServerModel(
    var levelId: Int = 0,
    var projectId: String = "",
    var packId: String = "",

    var image1: String = "",
    var image2: String = "",

    var size: Long = 0,
    var sizeImage1: Long = 0,
    var sizeImage2: Long = 0,

    var points: MutableList<PointModel> = mutableListOf(),
    var isLoaded: Boolean = false,
) {
    /**
     * Fills this instance in place and returns it, so it can be chained after construction.
     */
    fun fromResponse(response: LevelResponse): LevelServerModel {
        // A non-numeric id such as "abc" becomes 0.
        levelId = response.id.toIntOrNull() ?: 0
        projectId = response.projectId
        packId = response.packId
        size = response.size

        // With fewer than two images, both image URLs and sizes keep their current values.
        if (response.images.size >= 2) {
            image1 = response.images[0].url
            sizeImage1 = response.images[0].filesize

            image2 = response.images[1].url
            sizeImage2 = response.images[1].filesize
        }

        // Points are appended, so calling this twice on one instance duplicates them.
        response.points.forEach {
            val point = PointModel()
            point.x = it.x
            point.y = it.y
            points.add(point)
        }

        return this
    }
}
