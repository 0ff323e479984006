/*
 * Adapts a Kotlin function to Runnable so Handler can post it.
 */
package com.game.difference.image.find.util

// -----------------------
// Kotlin lambda → Runnable
// -----------------------
internal class InvokeRunnable(private val action: () -> Unit) : Runnable {
    override fun run() = action()
}
