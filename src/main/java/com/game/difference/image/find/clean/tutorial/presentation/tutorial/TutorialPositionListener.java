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
     * Duration is ignored; the target takes the new scale at the source's point.
     */
    @Override
    public void onScaleChanged(float correctScale, int duration) {
        PointF touchedPoint = sourceView.getCenter();
        targetView.setScaleAndCenter(correctScale, touchedPoint);
    }

    /**
     * Duration is ignored; the target takes the source's current scale at the old point.
     */
    @Override
    public void onCenterChanged(PointF oldPoint, int duration) {
        float oldScaleFactor = sourceView.getScale();
        targetView.setScaleAndCenter(oldScaleFactor, oldPoint);
    }
}
