package com.game.difference.image.find.clean.presentation.game;

import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.model.PointDifference;

import java.util.List;

/**
 * Contract the game screen calls into. GameFragment creates one instance per fragment for the
 * given level.
 */
public interface GamePresenter {

    //game navigation
    void goBack();
    void restartLevel();
    void onNextLevelClick();
    void onDownloadClick();

    //getters
    PointDifference[] getDifferencePoints(); // difference points
    Level getLevelData(); // game Level
    /**
     * The points found so far. GameFragment hands them to both image views when the view is built.
     */
    List<PointDifference> getFoundPoints();

    //monetization
    void onMoneyPlusClick();
    boolean isHintUsed();
    void onHelpClick();

    //lifecycle
    void start();
    void init();
    void release();

    void onLevelComplete();
    void onStop();
    void pause();
    void resume();

    void setLevel(Level level);
}
