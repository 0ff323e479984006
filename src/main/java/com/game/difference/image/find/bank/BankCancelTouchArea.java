/*
 * Runs after the parent's layout pass, posted from BankFragment. It grows the cancel button's hit
 * rect by half the button's layout width on each side and installs it as the parent's
 * TouchDelegate, so a 100-pixel button gets a 200-pixel square target.
 */
package com.game.difference.image.find.bank;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

class BankCancelTouchArea implements Runnable {

    final BankFragment bankFragment;
    final View parent;

    BankCancelTouchArea(BankFragment bankFragment, View parent) {
        this.bankFragment = bankFragment;
        this.parent = parent;
    }

    @Override
    public void run() {
        int border = bankFragment.cancelButton.getLayoutParams().width / 2;
        Rect rect = new Rect();
        bankFragment.cancelButton.getHitRect(rect);
        rect.top -= border;
        rect.left -= border;
        rect.bottom += border;
        rect.right += border;
        TouchDelegate delegate = new TouchDelegate(rect, bankFragment.cancelButton);

        parent.setTouchDelegate(delegate);
    }
}
