/*
 * Deferred step posted by ScrollMarginListener's init: it stores the download view and its margin
 * params in the listener and applies minus the view's height as the baseline bottom margin. The
 * height is read when this runs, after the post delay, so a 150 px view gives baseline -150.
 */
package com.game.difference.image.find.list

import android.view.View
import android.view.ViewGroup

internal class LayoutUpdateAction(
    private val owner: ScrollMarginListener,
    private val downloadView: View
) : () -> Unit {
    override fun invoke() {
        owner.run {
            downloadView = this@LayoutUpdateAction.downloadView
            marginParams = this@LayoutUpdateAction.downloadView.layoutParams as ViewGroup.MarginLayoutParams
            marginBottom = -this@LayoutUpdateAction.downloadView.height
            applyMarginBottom(height = marginBottom)
            downloadView?.invalidate()

            timber.log.Timber.e("--- addRecyclerListener       height: ${-this@LayoutUpdateAction.downloadView.height} ")
            timber.log.Timber.e("--- addRecyclerListener marginBottom: $marginBottom ")
        }
    }
}
