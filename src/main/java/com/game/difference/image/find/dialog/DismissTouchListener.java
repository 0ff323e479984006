/*
 * Touch listener with a fixed answer set at construction: true swallows every touch on the view,
 * so its click listener never runs; false lets touches through to normal handling.
 */
package com.game.difference.image.find.dialog;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {

    final boolean consumeTouch;

    DismissTouchListener(ConfirmDialogFragment fragment, boolean consume) {
        consumeTouch = consume;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return consumeTouch;
    }
}
