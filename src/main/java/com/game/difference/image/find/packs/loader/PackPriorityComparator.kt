package com.game.difference.image.find.packs.loader

import com.game.difference.image.find.clean.add_levels.data.model.PackModel
import java.util.Comparator

class PackPriorityComparator<T> : Comparator<T> {

    override fun compare(first: T?, second: T?): Int {
        // Both arguments must be non-null PackModel instances, or the cast throws. Packs are
        // ordered by ascending priority.
        return compareValues((first as PackModel).priority, (second as PackModel).priority)
    }
}
