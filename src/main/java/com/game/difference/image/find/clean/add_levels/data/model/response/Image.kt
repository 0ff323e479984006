/*
 * Gson-mapped record for one level image, holding its url, filesize in a Long, and pixel width and
 * height.
 */
package com.game.difference.image.find.clean.add_levels.data.model.response

import com.google.gson.annotations.SerializedName

data class Image(
    @SerializedName("url")
    var url: String,
    @SerializedName("filesize")
    var filesize: Long,
    @SerializedName("width")
    var width: Int,
    @SerializedName("height")
    var height: Int,
)
