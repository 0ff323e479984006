package com.game.difference.image.find.clean.tutorial.presentation.tutorial;

import android.view.ViewTreeObserver;

class TutorialLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

    final TutorialFragment fragment;

    TutorialLayoutListener(TutorialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // showTutorialStep runs once per enable: the flag is cleared, so later layout passes do
        // nothing until it is set again.
        if (((TutorialPresenterImpl) fragment.presenter).isEnabled()) {
            ((TutorialPresenterImpl) fragment.presenter).showTutorialStep();
            ((TutorialPresenterImpl) fragment.presenter).setEnabled(false);
        }
    }
}
