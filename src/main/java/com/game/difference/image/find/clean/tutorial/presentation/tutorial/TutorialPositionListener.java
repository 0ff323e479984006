package com.game.difference.image.find.clean.tutorial.presentation.tutorial;

import android.graphics.PointF;

// Mirrors scale and center changes of one image view onto another
class TutorialPositionListener implements g.c.a.a.c.h_2 {
    final g.c.a.a.c sourceView;
    final g.c.a.a.c targetView;

    TutorialPositionListener(TutorialFragment tutorialFragment,
                             g.c.a.a.c sourceView, g.c.a.a.c targetView) {
        this.sourceView = sourceView;
        this.targetView = targetView;
    }

    /**
     * Duration is ignored; the target takes the new scale at the source's point.
     */
    @Override
    public void a(float correctScale, int duration) {
        PointF touchedPoint = sourceView.Y();
        targetView.z0(correctScale, touchedPoint);
    }

    /**
     * Duration is ignored; the target takes the source's current scale at the old point.
     */
    @Override
    public void b(PointF oldPoint, int duration) {
        float oldScaleFactor = sourceView.b0();
        targetView.z0(oldScaleFactor, oldPoint);
    }
}
