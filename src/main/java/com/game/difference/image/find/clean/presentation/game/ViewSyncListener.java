package com.game.difference.image.find.clean.presentation.game;

import android.graphics.PointF;

// mirrors the state changes of the first view onto the second view
class ViewSyncListener implements g.c.a.a.c.h_2 {
    final g.c.a.a.c firstView;
    final g.c.a.a.c secondView;

    /**
     * The fragment is not stored. GameFragment installs two instances with the views swapped, so
     * either image drives the other.
     */
    ViewSyncListener(GameFragment fragment, g.c.a.a.c firstView, g.c.a.a.c secondView) {
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public void a(float offset, int num) {
        PointF targetPoint = this.firstView.Y();
        this.secondView.z0(offset, targetPoint);
    }

    @Override
    public void b(PointF point, int num) {
        float angle = this.firstView.b0();
        this.secondView.z0(angle, point);
    }
}
