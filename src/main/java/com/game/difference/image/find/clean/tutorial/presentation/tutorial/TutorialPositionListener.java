package com.game.difference.image.find.clean.tutorial.presentation.tutorial;

import android.graphics.PointF;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

// Mirrors scale and center changes of one image view onto another
class TutorialPositionListener implements SubsamplingScaleImageView.OnStateChangedListener {
    final SubsamplingScaleImageView sourceView;
    final SubsamplingScaleImageView targetView;

    TutorialPositionListener(TutorialFragment tutorialFragment,
                             SubsamplingScaleImageView sourceView, SubsamplingScaleImageView targetView) {
        this.sourceView = sourceView;
        this.targetView = targetView;
    }

    /**
     * The origin is ignored; the target takes the new scale at the source's center.
     */
    @Override
    public void onScaleChanged(float newScale, int origin) {
        PointF center = sourceView.getCenter();
        targetView.setScaleAndCenter(newScale, center);
    }

    /**
     * The origin is ignored; the target takes the source's current scale at the new center.
     */
    @Override
    public void onCenterChanged(PointF newCenter, int origin) {
        float scale = sourceView.getScale();
        targetView.setScaleAndCenter(scale, newCenter);
    }
}
