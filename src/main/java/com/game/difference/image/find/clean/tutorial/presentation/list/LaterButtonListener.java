/*
 * Closes the dislike dialog that the presenter builds: a click plays the button sound and then
 * dismisses the dialog passed in at construction.
 */
package com.game.difference.image.find.clean.tutorial.presentation.list;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.game.difference.image.find.GameConstants.SoundEffect;

class LaterButtonListener implements View.OnClickListener {
    final ListTutorialPresenter   presenter;
    final AlertDialog             dialog;

    LaterButtonListener(final ListTutorialPresenter p, final AlertDialog d) {
        presenter = p;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        presenter.soundInteractor.playSound(SoundEffect.CLICK_BUTTON);
        // Only dismisses the dialog; no tutorial step or rating flag changes here.
        dialog.dismiss();
    }
}
