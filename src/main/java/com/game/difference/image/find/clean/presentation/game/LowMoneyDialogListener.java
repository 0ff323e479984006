/*
 * Handles a click in the low-money dialog: closes that dialog, runs the presenter's money-plus
 * action, then logs a "hint_bank" button click.
 */
package com.game.difference.image.find.clean.presentation.game;

import android.view.View;

class LowMoneyDialogListener implements View.OnClickListener {
    final GamePresenterImpl presenter;

    LowMoneyDialogListener(GamePresenterImpl presenter) {this.presenter = presenter;}

    @Override
    public void onClick(View v) {
        presenter.dismissDialog("DIALOG_LOW_MONEY");
        presenter.onMoneyPlusClick();
        presenter.analyticsInteractor.logClickOnButtonEvent("hint_bank");
    }
}
