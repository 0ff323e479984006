package com.game.difference.image.find.billing;

import android.util.Log;

import com.game.difference.image.find.interactor.store.ProductManager;

import g.b.a.a.a.c;
import g.b.a.a.a.h_2;

import java.util.ArrayList;
import java.util.List;

public class OwnedProductSync {

    ProductManager callback;
    c billingClient;

    public OwnedProductSync(ProductManager callback, c billingClient) {
        this.callback = callback;
        this.billingClient = billingClient;
    }

    /**
     * Each call starts a new thread. Any exception is caught and printed, so a failure at any step
     * skips every step after it without telling the caller.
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

                    List<h_2> productsDetail = billingClient.n(skuList);
                    // This runs before the s() check, so the callback always gets the product
                    // details, even when the method returns early below.
                    callback.updateSkuDetails(productsDetail);

                    if (!billingClient.s()) {
                        return;
                    }

                    List<String> listOwnedProducts = billingClient.r();
                    // Coins are granted before the loop passes each entry to m(). An exception
                    // inside the loop does not undo the grant.
                    callback.grantPurchasedCoins(listOwnedProducts);

                    ArrayList<String> ownedProducts = (ArrayList<String>) listOwnedProducts;
                    Log.e("Tag", "*** BankActivityBase listOwnedProducts size: " + ownedProducts.size());
                    for (String token : ownedProducts) {
                        billingClient.m(token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
