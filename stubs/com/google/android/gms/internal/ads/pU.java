/*
 * Stand-in for Google Mobile Ads' entry point, under the minified name the app calls: the ads SDK
 * is not served. c(..) initialises (there is nothing to set up, so it logs the app id) and b(ctx)
 * hands out a rewarded video ad (n7).
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.r.b;

public class pU {

    private static final pU INSTANCE = new pU();

    public static pU d() {
        return INSTANCE;
    }

    /**
     * The context and settings are ignored here.
     */
    public void c(Context context, String appId, Object settings) {
        Log.d("Ads", "initialised for " + appId);
    }

    public b b(Context context) {
        return new n7();
    }
}
