package com.game.difference.image.find.bank;

import android.util.Log;
import android.view.View;

class BankItemClickListener implements View.OnClickListener {

    final BankItemView item;

    BankItemClickListener(BankItemView item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Needs a listener and the shared flag. The flag is cleared before the purchase starts, so
        // taps on any item are ignored until buying is re-enabled, also when the purchase ends at
        // once. The casts rely on the Integer and String tags set in BankItemView.
        if (item.listener != null) {
            if (BankItemView.canClick) {
                Log.d("BankItem", "BankItem -> onClick: ");
                BankItemView.canClick = false;
                ((BankFragment) item.listener).onBuyClicked(
                        (int) item.coinSumText.getTag(), (String) item.buyCostText.getTag(), item.coinsImage
                );
            }
        }
    }
}
