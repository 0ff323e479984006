/*
 * One-shot layout callback for a bank row. After layout it reports the price text's pixel size to
 * the shared minimum, then unregisters from the price text's observer.
 */
package com.game.difference.image.find.bank;

import android.view.ViewTreeObserver;

class BankItemLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BankItemView item;

    BankItemLayoutListener(BankItemView item) {
        this.item = item;
    }

    @Override
    public void onGlobalLayout() {
        item.updateTextSize(this.item.buyCostText.getTextSize());
        this.item.buyCostText
                .getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
    }
}
