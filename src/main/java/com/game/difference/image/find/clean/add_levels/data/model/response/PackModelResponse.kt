/*
 * Gson-mapped pack record holding its id, project id, name, priority and size.
 */
package com.game.difference.image.find.clean.add_levels.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * All fields have defaults, which gives a no-argument constructor.
 */
data class PackModelResponse(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("project_id")
    var projectId: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("priority")
    var priority: Int = 0,
    @SerializedName("size")
    var size: Long = 0
)
