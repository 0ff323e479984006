/*
 * Presenter contract for the level list screen, adding list, coin, navigation and lifecycle
 * actions to the inherited DownloadCallback methods.
 */
package com.game.difference.image.find.clean.presentation.list;

import com.game.difference.image.find.download.ui.DownloadCallback;

public interface ListGamePresenter extends DownloadCallback {
    void onMoneyPlusClick();

    void release();

    void pause();

    void goBack();

    void onLevelClick(int position);

    void scrollToCurrentLevel();

    void resume(int clickedPosition);

    void refreshCoins();

    void showPendingUnlock();
}
