/*
 * Handles cancelling the tutorial's rate dialog, such as by back or an outside tap. It logs the
 * same press-later step as the later button and records that no rating was given, without a click
 * sound.
 */
package com.game.difference.image.find.clean.tutorial.presentation.list;

import android.content.DialogInterface;
import android.util.Log;

import com.game.difference.image.find.GameConstants.AnalyticsEvent;
import com.game.difference.image.find.reminder.ReminderInteractor;

class RateCancelListener implements DialogInterface.OnCancelListener {
    final ListTutorialPresenter   presenter;
    final ReminderInteractor rateInteractor;

    RateCancelListener(ListTutorialPresenter presenter, ReminderInteractor rateInteractor) {
        this.presenter = presenter;
        this.rateInteractor = rateInteractor;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.d("TAG_ListTutorialPres", "ListGameTutorialPresenter -> stepShowPropositionRateApp -> onCancel.");
        presenter.analyticsInteractor.logTutorialEvent(AnalyticsEvent.TUTORIAL_STEP_USER_PRESS_LATER);
        rateInteractor.setUserSetsRatingForApp(false);
    }
}
