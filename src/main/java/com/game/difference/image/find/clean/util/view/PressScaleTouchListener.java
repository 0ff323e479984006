/*
 * Shrinks a view to 93% while it is pressed and restores it when the finger leaves its bounds or
 * the gesture ends. getInstance lazily creates one listener shared by every view it is set on.
 * Returning false leaves each event to the view's own handling, such as clicks.
 */
package com.game.difference.image.find.clean.util.view;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class PressScaleTouchListener implements View.OnTouchListener {

    private static PressScaleTouchListener instance;

    private float pressScale = 0.93f;

    private PressScaleTouchListener() {
    }

    public static PressScaleTouchListener getInstance() {
        if (instance == null) {
            instance = new PressScaleTouchListener();
        }
        return instance;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Pivot at the centre so the view shrinks toward its middle; integer division makes width
        // 101 give 50.
        v.setPivotX(v.getMeasuredWidth() / 2);
        v.setPivotY(v.getMeasuredHeight() / 2);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setScaleX(pressScale);
            v.setScaleY(pressScale);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Leaving 0..width or 0..height restores full size, and moving back inside does not
            // shrink it again.
            if (event.getX() < 0 || event.getY() < 0
                    || event.getX() > v.getWidth() || event.getY() > v.getHeight()) {
                v.setScaleX(1f);
                v.setScaleY(1f);
            }
        } else {
            v.setScaleX(1f);
            v.setScaleY(1f);
        }
        return false;
    }
}
