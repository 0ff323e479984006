/*
 * Ties the store billing library to the screen lifecycle. The processor is made and initialised in
 * onCreate, gets every activity result, and is released in onDestroy. One purchase listener is
 * held at a time. A success reports the coin count parsed from the product id and then clears the
 * listener, while an error reports to it without clearing it.
 */
package com.game.difference.image.find.bank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.game.difference.image.find.billing.OwnedProductSync;
import com.game.difference.image.find.core.data.repository.locale.LocaleHelper;
import com.game.difference.image.find.interactor.store.ProductManager;
import com.game.difference.image.find.sound.SoundCallbacks;

/**
 * Base of every game screen: it owns the store's billing. A coin pack is bought through
 * startPurchase, and the result goes back to the bank's presenter. Products already owned are
 * credited and consumed once billing is ready.
 */
public class BankActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    private BillingProcessor billingProcessor;
    private BankPresenter purchaseListener;

    /** Every screen shows the saved language, as the App's own context does. */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingProcessor = new BillingProcessor(this, "YOUR_LICENSE_KEY", this);
        billingProcessor.initialize();
    }

    /**
     * Buys the coin pack productId ("coins_buy_N"). The listener hears onPurchaseSuccess(N) or
     * onPurchaseFailed().
     */
    public void startPurchase(BankPurchaseListener listener, String productId, SoundCallbacks callbacks) {
        // The listener must be a BankPresenter or the cast throws, and a second purchase replaces
        // the first listener.
        purchaseListener = (BankPresenter) listener;
        // A false return means the purchase flow never started, and that is reported as error code
        // 0 with no throwable.
        if (!billingProcessor.purchase(this, productId)) {
            onBillingError(0, null);
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Consuming the product lets the same coin pack be bought again.
        billingProcessor.consumePurchase(productId);
        if (purchaseListener != null) {
            // The coin count is the third part of the id split on underscores, so coins_buy_50
            // gives 50; an id with fewer parts throws.
            purchaseListener.onPurchaseSuccess(Integer.parseInt(productId.split("_")[2]));
            purchaseListener = null;
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    /**
     * The listener stays: the billing library reports errors that are not about the purchase in
     * flight too, and the purchase's own result must still reach the bank.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
        if (purchaseListener != null) {
            purchaseListener.onPurchaseFailed();
        }
    }

    @Override
    public void onBillingInitialized() {
        new OwnedProductSync(ProductManager.getInstance(), billingProcessor).syncOwnedProducts();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the billing processor does not claim go on to the normal handling.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        billingProcessor.release();
        super.onDestroy();
    }
}
