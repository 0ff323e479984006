/*
 * Handles a high rating from the tutorial's rate dialog. After the click sound it records that the
 * user rated the app, logs the good-rating step and sends the user to this app's store page.
 */
package com.game.difference.image.find.clean.tutorial.presentation.list;

import android.content.ActivityNotFoundException;

import com.game.difference.image.find.GameConstants.AnalyticsEvent;
import com.game.difference.image.find.GameConstants.SoundEffect;
import com.game.difference.image.find.reminder.ReminderInteractor;
import com.game.difference.image.find.ui.dialog.RateUsDialog;

class RateGoodListener implements RateUsDialog.HighRatingListener {
    final ListTutorialPresenter   presenter;
    final ReminderInteractor rateInteractor;

    RateGoodListener(ListTutorialPresenter presenter, ReminderInteractor rateInteractor) {
        this.presenter = presenter;
        this.rateInteractor = rateInteractor;
    }

    @Override
    public void onHighRating() {
        presenter.soundInteractor.playSound(SoundEffect.CLICK_BUTTON);

        // The package name identifies this app's listing in both links.
        final String appPackageName = presenter.view.requireHostActivity().getPackageName();
        rateInteractor.setUserSetsRatingForApp(true);
        presenter.analyticsInteractor.logTutorialEvent(AnalyticsEvent.TUTORIAL_STEP_GOOD_RATING);

        // The store-scheme link is tried first; if opening it throws ActivityNotFoundException,
        // the web address of the same page is opened instead.
        try {
            presenter.view.openUrl("market://details?id=" + appPackageName);
        } catch (ActivityNotFoundException anfe) {
            presenter.view.openUrl("https://play.google.com/store/apps/details?id=" + appPackageName);
        }
    }
}
