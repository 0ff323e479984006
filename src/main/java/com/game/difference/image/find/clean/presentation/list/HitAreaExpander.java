/*
 * Run as a Runnable, enlarges the touch area of the fragment's money-plus button by half its
 * layout width on each side, routing touches in that area from the given parent view.
 */
package com.game.difference.image.find.clean.presentation.list;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

class HitAreaExpander implements Runnable {
    final GameListFragment fragment;
    final View view;

    HitAreaExpander(GameListFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override public void run() {
        // половина ширины кнопки - на столько расширяем область нажатия с каждой стороны
        int delta = fragment.moneyPlusButton.getLayoutParams().width / 2;

        Rect bounds = new Rect();
        fragment.moneyPlusButton.getHitRect(bounds);

        bounds.top -= delta;
        bounds.left -= delta;
        bounds.bottom += delta;
        bounds.right += delta;

        // Replaces any touch delegate already set on the view.
        view.setTouchDelegate(new TouchDelegate(bounds, fragment.moneyPlusButton));
    }
}
