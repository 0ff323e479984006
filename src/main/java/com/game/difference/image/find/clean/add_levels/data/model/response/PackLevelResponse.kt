/*
 * Gson-mapped pair of integer x and y values that make up a level's points list.
 */
package com.game.difference.image.find.clean.add_levels.data.model.response

import com.google.gson.annotations.SerializedName

data class PackLevelResponse(
    @SerializedName("x")
    var x: Int,
    @SerializedName("y")
    var y: Int,
)
