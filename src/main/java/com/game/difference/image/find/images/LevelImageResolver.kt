package com.game.difference.image.find.images

import android.content.Context
import android.content.ContextWrapper
import com.game.difference.image.find.App
import com.game.difference.image.find.model.Level
import java.io.File

class LevelImageResolver {

    private val wrapper = ContextWrapper(App.getAppContext())

    init {
        // Creates the image directory if it does not exist yet
        wrapper.getDir("image", Context.MODE_PRIVATE)
    }

    private fun buildUrl(level: Level, suffix: String): String {
        val levelNumber = level.levelNumber

        // Server file names only check whether the suffix is empty, so level 7 maps to level_7.jpg
        // or level_7_.jpg. Asset paths append the suffix itself.
        return if (level.isFromServer) {
            val imageName = if (suffix.isEmpty()) {
                "level_" + level.levelNumber + ".jpg"
            } else {
                "level_" + level.levelNumber + "_.jpg"
            }

            val file = File(App.getAppContext().filesDir, imageName)
            "file://${file.absolutePath}"
        } else {
            "file:///android_asset/pictures/level_$levelNumber$suffix.jpg"
        }
    }

    fun getThumbnailUrl(level: Level): String = buildUrl(level, "_")

    fun getImageUrl(level: Level): String = buildUrl(level, "")
}
