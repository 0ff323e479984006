/*
 * Runnable posted to the parent of the coin plus button. It widens the button's touch area by half
 * the button's layout width on every side and installs the widened area as the parent's
 * TouchDelegate.
 */
package com.game.difference.image.find.clean.tutorial.presentation.list;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

class TouchAreaExpander implements Runnable {
    final ListGameTutorialFragment fragment;
    final View parentView;

    TouchAreaExpander(ListGameTutorialFragment fragment, View parentView) {
        this.fragment = fragment;
        this.parentView = parentView;
    }

    @Override
    public void run() {

        // The hit rect is read from laid-out bounds when the posted runnable runs; for example, a
        // 48 px width moves each edge out by 24 px.
        final int delegateArea = fragment.moneyPlusButton.getLayoutParams().width / 2;

        final Rect delegateRect = new Rect();
        fragment.moneyPlusButton.getHitRect(delegateRect);


        delegateRect.top -= delegateArea;
        delegateRect.left -= delegateArea;
        delegateRect.bottom += delegateArea;
        delegateRect.right += delegateArea;


        parentView.setTouchDelegate(new TouchDelegate(delegateRect, fragment.moneyPlusButton));
    }
}
