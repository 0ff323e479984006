/*
 * Callbacks implemented by GameFragment, which hands itself to its presenter: redrawing points,
 * completion overlays, title, hint state, money animation and score display.
 */
package com.game.difference.image.find.clean.presentation.game;

import android.app.Activity;

import com.game.difference.image.find.model.PointDifference;

import java.util.List;

public interface GameView {

    void resetPoints(List<PointDifference> differences);
    void updatePoints(List<PointDifference> differences);

    void showLevelComplete();
    void showCompleteLayout();

    void setTitleText(String title);
    void setHintEnabled(boolean enabled);

    void animateMoney();
    void showScore(int[] coins);

    void hideTitle();

    Activity requireHostActivity();
}
