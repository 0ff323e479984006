/*
 * Presenter type for the tutorial list, combining list-game presenter calls with download
 * callbacks.
 */
package com.game.difference.image.find.clean.tutorial.presentation.list;

import com.game.difference.image.find.clean.presentation.list.ListGamePresenter;
import com.game.difference.image.find.download.ui.DownloadCallback;

public interface TutorialListContract extends ListGamePresenter, DownloadCallback {

}
