package com.game.difference.image.find.clean.add_levels.data.manager

import android.widget.Toast
import com.game.difference.image.find.App

internal object LoadErrorConsumer : i.a.l.b<Any> {
    @Throws(Exception::class)
    override fun a(t: Any) {
        // The value must be a Throwable, or this throws ClassCastException.
        val error: Throwable = t as Throwable
        // The toast shows the error message text to the user.
        Toast.makeText(App.getContext(), error.message, Toast.LENGTH_SHORT).show()
        m.a.a.a("DownloadPackLevels error $error")
    }
}
