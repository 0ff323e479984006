/*
 * Keeps two zoomable image views on the same region: any scale or center change in the first is
 * applied to the second. GameFragment installs one listener per direction, so either view can
 * lead.
 */
package com.game.difference.image.find.clean.presentation.game;

import android.graphics.PointF;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

// mirrors the state changes of the first view onto the second view
class ViewSyncListener implements SubsamplingScaleImageView.OnStateChangedListener {
    final SubsamplingScaleImageView firstView;
    final SubsamplingScaleImageView secondView;

    ViewSyncListener(GameFragment fragment, SubsamplingScaleImageView firstView, SubsamplingScaleImageView secondView) {
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public void onScaleChanged(float newScale, int origin) {
        // The callback supplies only the new scale, so the center is read from the first view.
        this.secondView.setScaleAndCenter(newScale, this.firstView.getCenter());
    }

    @Override
    public void onCenterChanged(PointF newCenter, int origin) {
        this.secondView.setScaleAndCenter(this.firstView.getScale(), newCenter);
    }
}
