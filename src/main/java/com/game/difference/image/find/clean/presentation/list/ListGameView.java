package com.game.difference.image.find.clean.presentation.list;

import android.app.Activity;
import android.content.Intent;

import com.game.difference.image.find.model.Level;

import java.util.List;

/**
 * Интерфейс View для списка игры
 */

public interface ListGameView {
    /**
     * View contract for the level list. The presenter starts activities and reaches the activity
     * only through startActivity2 and getActivity2.
     */
    void showLevels(List<Level> levels);

    void showPoints(int points);

    void showLevel(int position);

    void setProgress(int progress);

    void startActivity2(Intent intent);

    Activity getActivity2();

    void showTitle(String s);

    void showDialog(androidx.appcompat.app.AlertDialog dialog);

    void clearAll();

    void showLevelDetails(Level level);

    void showLevelStars(int[] levelStars);

    void updateLevel(Level level);

    void showCount(int size);
}
