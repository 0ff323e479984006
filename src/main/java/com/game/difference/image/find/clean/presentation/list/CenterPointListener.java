/*
 * After the first layout pass, records the centre of the fragment's money icon in shared constants
 * that serve as the coin animation's end point, then unregisters itself so later layouts leave
 * them unchanged.
 */
package com.game.difference.image.find.clean.presentation.list;

import android.view.ViewTreeObserver;

import com.game.difference.image.find.GameConstants;

class CenterPointListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GameListFragment fragment;

    CenterPointListener(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onGlobalLayout() {
        int xCoordinate = (int)(fragment.moneyIcon.getX());
        GameConstants.animationCoinsFinishPlaceX = xCoordinate + fragment.moneyIcon.getMeasuredWidth() / 2;
        int yCoordinate = (int)(fragment.moneyIcon.getY());
        GameConstants.animationCoinsFinishPlaceY = yCoordinate + fragment.moneyIcon.getMeasuredHeight() / 2;
        fragment.moneyIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
