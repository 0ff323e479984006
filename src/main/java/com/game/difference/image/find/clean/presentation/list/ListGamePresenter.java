package com.game.difference.image.find.clean.presentation.list;

import com.game.difference.image.find.download.ui.DownloadCallback;

/**
 * Presenter for the level list screen. It also receives download callbacks through
 * DownloadCallback.
 */
public interface ListGamePresenter extends DownloadCallback {
    void onStart();

    void onBackPressed();

    void onRateClick();

    void onShareClick();

    void onTabSelected(int position);

    void onInfoClick();

    void onLevelSelected(int position);

    void onRefresh();

    void onClose();
}
