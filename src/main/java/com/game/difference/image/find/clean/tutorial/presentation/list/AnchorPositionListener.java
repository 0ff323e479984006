/*
 * Records the coin icon's laid-out position in the shared GameConstants fields as the end point of
 * the coin animation. It then unregisters itself, so the position is captured on the first global
 * layout pass only.
 */
package com.game.difference.image.find.clean.tutorial.presentation.list;

import android.view.ViewTreeObserver;

import com.game.difference.image.find.GameConstants;

class AnchorPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ListGameTutorialFragment fragment;

    AnchorPositionListener(ListGameTutorialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        GameConstants.animationCoinsFinishPlaceX = (int) fragment.moneyIcon.getX();
        GameConstants.animationCoinsFinishPlaceY = (int) fragment.moneyIcon.getY();
        fragment.moneyIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
