/*
 * Compares two server level models by levelId alone, so a sort with it puts lower ids first and
 * equal ids compare as 0.
 */
package com.game.difference.image.find.clean.add_levels.data.manager

import com.game.difference.image.find.clean.add_levels.data.model.LevelServerModel

/**
 * Orders by ascending levelId.
 */
class LevelIdComparator : Comparator<LevelServerModel> {
    override fun compare(o1: LevelServerModel, o2: LevelServerModel): Int {
        return o1.levelId.compareTo(o2.levelId)
    }
}
