/*
 * Orders packs by ascending priority, so a pack with priority 1 sorts before one with priority 3.
 */
package com.game.difference.image.find.packs.loader

import com.game.difference.image.find.clean.add_levels.data.model.PackModel
import java.util.Comparator

class PackPriorityComparator : Comparator<PackModel> {

    override fun compare(first: PackModel, second: PackModel): Int {
        // Packs are ordered by ascending priority.
        return compareValues(first.priority, second.priority)
    }
}
