package com.game.difference.image.find.clean.presentation.list;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.game.difference.image.find.GameConstants;

/**
 * Plays the click sound and dismisses its dialog. It uses the presenter only for its sound interactor.
 */
class DialogDismissListener implements View.OnClickListener {

    final ListGamePresenterImpl presenter;
    final AlertDialog dialog;

    DialogDismissListener(ListGamePresenterImpl presenter, AlertDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        presenter.soundInteractor.playSound(GameConstants.SoundEffect.CLICK_BUTTON);
        this.dialog.dismiss();
    }
}
