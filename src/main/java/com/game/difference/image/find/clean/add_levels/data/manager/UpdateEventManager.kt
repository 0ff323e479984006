/*
 * Keeps a set of LevelLoadCallback listeners and reports to them on the main thread by posting one
 * Runnable per listener to a Handler on the main Looper. subscribe queues onComplete for the new
 * listener alone, notifyObservers queues onComplete for all listeners, and notifyError queues
 * onError for all of them.
 */
package com.game.difference.image.find.clean.add_levels.data.manager

import android.os.Handler
import android.os.Looper

class UpdateEventManager {
    /**
     * Being a HashSet, an equal listener is held once and gets one callback per notification.
     */
    private val listeners = HashSet<LevelLoadCallback>()
    private var revision = 0

    fun subscribe(listener: LevelLoadCallback) {
        timber.log.Timber.e("--- http update UpdateEventManager subscribe: $listener")
        listeners.add(listener)
        // A new subscriber is notified right away on the main thread
        Handler(Looper.getMainLooper()).post(SubscribeNotifyTask(listener))
    }

    fun unsubscribe(listener: LevelLoadCallback) {
        listeners.remove(listener)
    }

    fun notifyObservers() {
        revision++
        timber.log.Timber.d("--- http update notifyObservers revision: $revision")
        for (listener in listeners) {
            // The callback runs later, so a listener removed after this post still receives it.
            Handler(Looper.getMainLooper()).post(UpdateNotifyTask(listener))
        }
    }

    fun notifyError(error: Throwable) {
        for (listener in listeners) {
            Handler(Looper.getMainLooper()).post(ErrorNotifyTask(listener, error))
        }
    }

    private class SubscribeNotifyTask(private val listener: LevelLoadCallback) : Runnable {
        override fun run() {
            listener.onComplete()
        }
    }

    private class UpdateNotifyTask(private val listener: LevelLoadCallback) : Runnable {
        override fun run() {
            listener.onComplete()
        }
    }

    private class ErrorNotifyTask(
        private val listener: LevelLoadCallback,
        private val error: Throwable
    ) : Runnable {
        override fun run() {
            listener.onError(error)
        }
    }
}
