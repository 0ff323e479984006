/*
 * Operations GameFragment forwards to the game logic: navigation and click handlers, getters for
 * the level, its difference points and the found points, money and hint actions, and the init,
 * pause, resume and release hooks the fragment's lifecycle drives.
 */
package com.game.difference.image.find.clean.presentation.game;

import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.model.PointDifference;

import java.util.List;

public interface GamePresenter {

    //game navigation
    void goBack();
    void onTooManyWrongClicks();
    void onNextLevelClick();
    void onDownloadClick();

    //getters
    PointDifference[] getDifferencePoints(); // difference points
    Level getLevelData(); // game Level
    List<PointDifference> getFoundPoints();

    //monetization
    void onMoneyPlusClick();
    boolean isLevelComplete();
    void onHelpClick();

    //lifecycle
    void onEmptySpaceClick();
    void init();
    void release();

    void onLevelComplete();
    void playOpenPointSound();
    void pause();
    void resume();

    void setLevel(Level level);
}
