package com.game.difference.image.find.clean.add_levels.data.manager

import com.game.difference.image.find.clean.add_levels.data.model.LevelServerModel

/**
 * Orders by ascending levelId. Null or non-LevelServerModel elements throw on the cast.
 */
class LevelIdComparator<T> : Comparator<T?> {
    override fun compare(o1: T?, o2: T?): Int {
        return (o1 as LevelServerModel).levelId.compareTo((o2 as LevelServerModel).levelId)
    }
}
