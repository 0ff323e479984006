/*
 * Holds the chosen pack and its update status, both mutable in place.
 */
package com.game.difference.image.find.clean.add_levels.data.model

data class GameSession(
    var curPack: PackModel? = null,
    var status: StatusUpdate = StatusUpdate.NONE
)
