/*
 * Handles the later choice in the tutorial's rate dialog. It plays the click sound, logs the
 * press-later step and records that no rating was given, which matches cancelling apart from the
 * sound.
 */
package com.game.difference.image.find.clean.tutorial.presentation.list;

import android.util.Log;

import com.game.difference.image.find.GameConstants.AnalyticsEvent;
import com.game.difference.image.find.GameConstants.SoundEffect;
import com.game.difference.image.find.reminder.ReminderInteractor;
import com.game.difference.image.find.ui.dialog.RateUsDialog;

class RateLaterListener implements RateUsDialog.LaterListener {
    final ListTutorialPresenter   presenter;
    final ReminderInteractor      rateInteractor;

    RateLaterListener(ListTutorialPresenter presenter, ReminderInteractor rateInteractor) {
        this.presenter = presenter;
        this.rateInteractor = rateInteractor;
    }

    @Override
    public void onLater() {
        Log.e("TAG_ListTutorialPres", "clickOnLaterButton: ");
        presenter.soundInteractor.playSound(SoundEffect.CLICK_BUTTON);

        presenter.analyticsInteractor.logTutorialEvent(AnalyticsEvent.TUTORIAL_STEP_USER_PRESS_LATER);
        // Same flag that the high-rating listener sets to true.
        rateInteractor.setUserSetsRatingForApp(false);
    }
}
