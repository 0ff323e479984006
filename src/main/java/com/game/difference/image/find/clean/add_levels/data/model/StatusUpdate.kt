/*
 * Five pack update states; GameSession starts at NONE.
 */
package com.game.difference.image.find.clean.add_levels.data.model

enum class StatusUpdate {
    NONE,
    IN_PROCESS,
    NEED_DOWNLOAD,
    ERROR_DOWNLOAD_IMAGES,
    ERROR_DOWNLOAD_PACK,
}
