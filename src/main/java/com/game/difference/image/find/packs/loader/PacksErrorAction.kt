/*
 * Forwards a failed pack fetch to the update-event observers and logs the error message.
 */
package com.game.difference.image.find.packs.loader

import io.reactivex.functions.Consumer

internal object PacksErrorAction : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        GamePackManager.updateEvents.notifyError(error)
        timber.log.Timber.d("--- http error: ${error.message}")
    }
}
