/*
 * Declares the single hook called when a level pack download finishes.
 */
package com.game.difference.image.find.download.ui

interface DownloadCallback {
    fun onDownloadEnded()
}
