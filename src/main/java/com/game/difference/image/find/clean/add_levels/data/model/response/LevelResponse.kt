/*
 * Gson-mapped level record that ties a level to its project and pack, with its images and its
 * points list.
 */
package com.game.difference.image.find.clean.add_levels.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * Only size has a default, so Kotlin code that builds this without size gets 0.
 */
data class LevelResponse(
    @SerializedName("id")
    var id: String,
    @SerializedName("project_id")
    var projectId: String,
    @SerializedName("pack_id")
    var packId: String,
    @SerializedName("size")
    var size: Long = 0,
    @SerializedName("images")
    var images: List<Image>,
    @SerializedName("points")
    var points: List<PackLevelResponse>
)
