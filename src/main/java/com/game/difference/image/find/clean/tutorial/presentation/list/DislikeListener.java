/*
 * Reacts to a low rating in the tutorial's rate dialog by playing the click sound and then opening
 * the presenter's dislike dialog.
 */
package com.game.difference.image.find.clean.tutorial.presentation.list;

import com.game.difference.image.find.GameConstants.SoundEffect;
import com.game.difference.image.find.ui.dialog.RateUsDialog;

class DislikeListener implements RateUsDialog.LowRatingListener {
    final ListTutorialPresenter                     presenter;

    DislikeListener(final ListTutorialPresenter   p) {
        presenter = p;
    }


    @Override
    public void onLowRating() {
        presenter.soundInteractor.playSound(SoundEffect.CLICK_BUTTON);
        ListTutorialPresenter.showDislikeDialog(presenter);
    }
}
