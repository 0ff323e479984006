/*
 * Stand-in for Google Mobile Ads' interstitial ad, under the minified name the app calls: the ads
 * SDK is not served. There is no ad network: c(request) loads at once and reports loaded, and i()
 * shows a loaded ad, which is then reported closed. As with the SDK, the listener is called on the
 * main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class g_2 {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private b listener;
    private boolean loaded;

    public g_2(Context context) {
    }

    public void f(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void d(b listener) {
        this.listener = listener;
    }

    public boolean b() {
        return loaded;
    }

    /**
     * The request is ignored and loading never fails; the SDK loads over the network and can fail.
     */
    public void c(d request) {
        loaded = true;
        handler.post(() -> {
            if (listener != null) listener.j();
        });
    }

    public void i() {
        if (!loaded) return;
        loaded = false;
        Log.d("Ads", "interstitial " + adUnitId + " shown and closed");
        handler.post(() -> {
            if (listener != null) listener.f();
        });
    }
}
