/*
 * Provides a grid layout manager whose vertical scrolling can be switched off and whose smooth
 * scrolls bring the target item to the middle of the list. Every smoothScrollToPosition call
 * builds a new CenterSmoothScroller, which replaces the usual edge snap with a center-to-center
 * offset. setScrollEnabled sets the flag that canScrollVertically reports.
 */
package com.game.difference.image.find.clean.util.screen;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends GridLayoutManager {

    boolean scrollEnabled = true;

    public CenterLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return super.computeScrollVectorForPosition(targetPosition);
        }

        // Offset that centers the target view inside the visible box
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Example: box 0..1000 and view 100..300 give 500 - 200 = 300, moving the view by 300
            // so its middle lands at 500. snapPreference is ignored.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

}
