package com.game.difference.image.find.clean.presentation.game;

import android.view.MotionEvent;
import android.view.View;

/**
 * Set on the game-complete overlay so taps do not reach views beneath it.
 */
class BlockTouchListener implements View.OnTouchListener {

    BlockTouchListener(GameFragment fragment) {
    }

    //events get captured by this and do not propagate
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
