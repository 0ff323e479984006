package com.game.difference.image.find.clean.tutorial.presentation.tutorial;

import android.content.Intent;

import com.game.difference.image.find.clean.presentation.game.GameView;
import com.game.difference.image.find.model.PointDifference;

/**
 * Game view plus hint, title, timer and level info control for the tutorial.
 */
public interface TutorialView extends GameView {
    void showHint();
    void hideHint();
    void hideTitle();
    void handleIntent(Intent intent);
    void startTimer();
    void stopTimer();
    void showLevelInfo(PointDifference curPoint);
}
