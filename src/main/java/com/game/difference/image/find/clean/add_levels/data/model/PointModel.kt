/*
 * Mutable pixel coordinate pair whose fields default to -1 until assigned.
 */
package com.game.difference.image.find.clean.add_levels.data.model

data class PointModel(
    var x: Int = -1,
    var y: Int = -1
)
