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
     * only through startActivityKeepingMusic and requireHostActivity.
     */
    void showLevels(List<Level> levels);

    void showLevelUnlock(int position);

    void scrollToUnlockedLevel(int position);

    void scrollToLevel(int position);

    void startActivityKeepingMusic(Intent intent);

    Activity requireHostActivity();

    void openUrl(String url);

    void showDialog(androidx.appcompat.app.AlertDialog dialog);

    void animateMoney();

    void refreshLevel(Level level);

    void showScore(int[] coins);

    void updateLevel(Level level);

    void scrollToLevelDelayed(int position);
}
