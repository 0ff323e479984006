/*
 * Scroll listener that moves a download view's bottom margin as a list reaches its end. A delayed
 * LayoutUpdateAction fills downloadView, marginParams and the baseline marginBottom; until it
 * runs, margin updates do nothing because both are null. While the last item shows, the margin
 * becomes the baseline plus that item's visible height; elsewhere it returns to the baseline.
 */
package com.game.difference.image.find.list

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.game.difference.image.find.util.NetworkHandler

class ScrollMarginListener(
    recycler: RecyclerView,
    downLoadView: View
) : RecyclerView.OnScrollListener() {

    /**
     * The recycler must already have a LinearLayoutManager when this is built, or the cast throws.
     */
    private val layoutManager = recycler.layoutManager as LinearLayoutManager
    private val recyclerView: RecyclerView = recycler
    internal var downloadView: View? = null
    internal var marginParams: ViewGroup.MarginLayoutParams? = null
    internal var marginBottom: Int = 0

    /**
     * 初始化，延遲後再設定 baseline
     */
    init {
        NetworkHandler.runOnMainDelayed(
            onPost = LayoutUpdateAction(
                owner = this,
                downloadView = downLoadView
            )
        )
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        timber.log.Timber.d("--- onScrollStateChanged newState: $newState ")
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        timber.log.Timber.e("--- addRecyclerListener         dy: $dy ")

        // The end counts as reached when either position equals itemCount - 1.
        val isAtLastItem =
            layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1 ||
                layoutManager.findLastVisibleItemPosition() == layoutManager.itemCount - 1

        // With an empty list itemCount - 1 is -1, matching the -1 returned when nothing is
        // visible, so this branch runs and, with no child found, dy is used.
        if (isAtLastItem) {
            timber.log.Timber.d("--- addRecyclerListener         dy: $dy ")
            val childVisibleHeight = layoutManager.findViewByPosition(
                layoutManager.findLastVisibleItemPosition()
            )?.run {
                val rect = Rect()
                getGlobalVisibleRect(rect)
                timber.log.Timber.d("--- addRecyclerListener child height: ${rect.height()} ")
                // Sign follows scroll direction; adjustMargin treats both signs alike.
                rect.height() * (if (dy < 0) -1 else +1)
            } ?: dy

            adjustMargin(childVisibleHeight, isAtLastItem)
        } else {
            applyBottomMargin(marginBottom)
            if (dy < 0) adjustMargin(dy, isAtLastItem)
        }
    }

    /**
     * 延遲後讓列表滾動一像素
     */
    fun nudgeScroll() {
        // The one-pixel scroll fires onScrolled, so the margin is recomputed for the current
        // position.
        NetworkHandler.runOnMainDelayed {
            recyclerView.smoothScrollBy(0, 1)
        }
    }

    // ---------------- Margin 控制邏輯 ----------------

    private fun adjustMargin(childVisibleHeight: Int, atBoundary: Boolean) {
        val currentBottom = marginParams?.bottomMargin ?: 0

        if (!atBoundary) {
            if (currentBottom > marginBottom) applyBottomMargin(marginBottom)
            return
        }

        val newMarginBottom = if (childVisibleHeight >= 0) {
            marginBottom + childVisibleHeight
        } else {
            // Both branches add the magnitude: with baseline -150, heights 60 and -60 each give
            // -90. The result is taken from the baseline, not the current margin, so it does not
            // build up across calls.
            marginBottom - childVisibleHeight
        }
        applyBottomMargin(newMarginBottom)
    }

    private fun applyBottomMargin(bottomMargin: Int) {
        marginParams?.bottomMargin = bottomMargin
        downloadView?.layoutParams = marginParams
    }

    /**
     * Lets LayoutUpdateAction apply its baseline through the private setter.
     */
    internal fun applyMarginBottom(height: Int) {
        applyBottomMargin(height)
    }
}
