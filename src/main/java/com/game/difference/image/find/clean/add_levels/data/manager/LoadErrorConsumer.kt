package com.game.difference.image.find.clean.add_levels.data.manager

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.game.difference.image.find.App

internal object LoadErrorConsumer : io.reactivex.functions.Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(error: Throwable) {
        // The toast shows the error message text to the user. The worker's thread has no looper,
        // so it is shown from the main one.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(App.getAppContext(), error.message, Toast.LENGTH_SHORT).show()
        }
        timber.log.Timber.d("DownloadPackLevels error $error")
    }
}
