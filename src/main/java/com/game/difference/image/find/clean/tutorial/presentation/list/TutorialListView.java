/*
 * View interface for the tutorial list, adding scroll and coin-button toggles to the list view.
 */
package com.game.difference.image.find.clean.tutorial.presentation.list;

import com.game.difference.image.find.clean.presentation.list.ListGameView;

public interface TutorialListView extends ListGameView {
    void setScrollEnabled(boolean isScrollEnabled);

    void setMoneyButtonEnabled(boolean enable);
}
