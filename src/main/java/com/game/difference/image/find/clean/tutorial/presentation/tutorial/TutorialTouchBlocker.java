/*
 * Consumes every touch event on the view it is set on, so those touches never reach that view's
 * other handlers.
 */
package com.game.difference.image.find.clean.tutorial.presentation.tutorial;

import android.view.MotionEvent;
import android.view.View;

class TutorialTouchBlocker implements View.OnTouchListener{

    TutorialTouchBlocker(TutorialFragment fragment) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
