/*
 * Handles a help tap during the free-hint tutorial step: it reveals one more difference through
 * the level interactor, redraws the found points, marks the level complete once five points are
 * visible, then moves the tutorial on to its next step.
 */
package com.game.difference.image.find.clean.tutorial.presentation.tutorial;

import android.view.View;

import com.game.difference.image.find.GameConstants.SoundEffect;
import com.game.difference.image.find.model.PointDifference;

import java.util.List;

class HintClickListener implements View.OnClickListener {

    final TutorialPresenterImpl presenter;

    HintClickListener(TutorialPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.soundInteractor.playSound(SoundEffect.CLICK_BUTTON);
        List<PointDifference> foundPoints = presenter.levelInteractor.getVisiblePointsOfLevel(presenter.currentLevel);
        PointDifference hintPoint = presenter.levelInteractor.revealNextPoint(presenter.currentLevel);
        // A null reveal skips the sound and the redraw, but the step views are still hidden and
        // the tutorial still advances below.
        if (hintPoint != null) {
            foundPoints.add(hintPoint);
            presenter.playOpenPointSound();
            presenter.view.get().resetPoints(foundPoints);
        }
        // The visible points are queried again after the reveal, so the hinted point is counted;
        // exactly five visible points finish the level.
        if (presenter.levelInteractor.getVisiblePointsOfLevel(presenter.currentLevel).size() == 5) {
            TutorialPresenterImpl.markLevelComplete(presenter);
        }
        presenter.view.get().hideStepViews();
        presenter.tutorialInteractor.advanceStep();
        presenter.showTutorialStep();
    }
}
