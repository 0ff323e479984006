/*
 * Persists the priority of the pack PackSelector made current, under the key last_position in a
 * private preferences file; apply() writes asynchronously.
 */
package com.game.difference.image.find.packs.repository.local

import android.content.Context
import android.content.SharedPreferences
import com.game.difference.image.find.App

object PackPreferences {

    private val prefs: SharedPreferences = App.getAppContext().getSharedPreferences(
            "shared_pack_name",
            Context.MODE_PRIVATE)

    fun saveLastPosition(priority: Int) {
        prefs.edit().putInt("last_position", priority).apply()
    }
}
