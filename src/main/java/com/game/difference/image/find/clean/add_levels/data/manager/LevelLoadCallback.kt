/*
 * Callbacks for a level load: the failure's cause, or completion.
 */
package com.game.difference.image.find.clean.add_levels.data.manager

interface LevelLoadCallback {

    fun onError(error: Throwable)

    fun onComplete()
}
