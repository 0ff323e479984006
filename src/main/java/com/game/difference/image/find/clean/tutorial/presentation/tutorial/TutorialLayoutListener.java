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
        if (((TutorialPresenter2) fragment.presenter).isEnabled()) {
            ((TutorialPresenter2) fragment.presenter).showTutorialStep();
            ((TutorialPresenter2) fragment.presenter).setEnabled(false);
        }
    }
}
