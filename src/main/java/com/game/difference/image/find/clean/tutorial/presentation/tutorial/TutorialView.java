/*
 * Extends GameView with one show call per tutorial step screen. hideStepViews clears those
 * screens, and showStepPointWithCursor takes the difference point that the cursor should mark.
 */
package com.game.difference.image.find.clean.tutorial.presentation.tutorial;

import android.content.Intent;

import com.game.difference.image.find.clean.presentation.game.GameView;
import com.game.difference.image.find.model.PointDifference;

/**
 * Game view plus the tutorial's step screens, title and intent handling.
 */
public interface TutorialView extends GameView {
    void hideStepViews();
    void showStepMessageAfterFirstPoint();
    void hideTitle();
    void handleIntent(Intent intent);
    void showStepOpenPointWithFreeHint();
    void showStepReadyToPlay();
    void showStepPointWithCursor(PointDifference point);
}
