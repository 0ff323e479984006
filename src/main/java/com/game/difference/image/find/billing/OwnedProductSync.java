/*
 * Fetches store details for four fixed coin SKUs and reconciles owned purchases on a background
 * thread, reporting results to a ProductManager. The details go to updateSkuDetails first. Only if
 * loading owned purchases from Google succeeds is the owned list passed to grantPurchasedCoins,
 * and then each entry is consumed through the BillingProcessor. Any exception is printed and ends
 * the work; the callback is not told about it.
 */
package com.game.difference.image.find.billing;

import android.util.Log;

import com.game.difference.image.find.interactor.store.ProductManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class OwnedProductSync {

    ProductManager callback;
    BillingProcessor billingClient;

    public OwnedProductSync(ProductManager callback, BillingProcessor billingClient) {
        this.callback = callback;
        this.billingClient = billingClient;
    }

    /**
     * Returns at once; the work runs on a new thread, so both callback methods are invoked off the
     * calling thread.
     */
    public void syncOwnedProducts() {
        new Thread() {
            @Override
            public void run() {
                try {
                    final ArrayList<String> skuList = new ArrayList<String>() {
                        {
                            add("coins_buy_100");
                            add("coins_buy_300");
                            add("coins_buy_750");
                            add("coins_buy_1200");
                        }
                    };

                    // The call returns the list directly and waits on the store, which is why it
                    // runs on the worker thread.
                    List<SkuDetails> productsDetail = billingClient.getPurchaseListingDetails(skuList);
                    // This runs before the loadOwnedPurchasesFromGoogle() check, so the callback always gets the product
                    // details, even when the method returns early below.
                    callback.updateSkuDetails(productsDetail);

                    if (!billingClient.loadOwnedPurchasesFromGoogle()) {
                        return;
                    }

                    List<String> listOwnedProducts = billingClient.listOwnedProducts();
                    // Coins are granted before the loop passes each entry to consumePurchase(). An exception
                    // inside the loop does not undo the grant.
                    callback.grantPurchasedCoins(listOwnedProducts);

                    // The cast requires the returned list to be an ArrayList; otherwise a
                    // ClassCastException is thrown and caught below, after coins were granted but
                    // before anything is consumed.
                    ArrayList<String> ownedProducts = (ArrayList<String>) listOwnedProducts;
                    Log.e("Tag", "*** BankActivityBase listOwnedProducts size: " + ownedProducts.size());
                    for (String token : ownedProducts) {
                        billingClient.consumePurchase(token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
