/*
 * Stand-in for Google Mobile Ads' rewarded video ad instance, under the minified name the app casts
 * to: the ads SDK is not served. There is no ad network: b(unit, request) loads at once and reports
 * loaded, and d() shows a loaded ad, which reports opened, one reward and closed. As with the SDK,
 * the listener is called on the main looper.
 */
package com.google.android.gms.internal.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.d;
import com.google.android.gms.ads.r.b;
import com.google.android.gms.ads.r.c;

public class n7 implements b {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private c listener;
    private boolean loaded;

    public boolean a() {
        return loaded;
    }

    /**
     * The ad unit id and request are ignored and nothing is fetched; the callback is posted to the
     * main looper, so it always runs after this call returns.
     */
    public void b(String adUnitId, d request) {
        loaded = true;
        handler.post(() -> {
            if (listener != null) listener.w0();
        });
    }

    public void c(c listener) {
        this.listener = listener;
    }

    public void d() {
        if (!loaded) return;
        loaded = false;
        Log.d("Ads", "rewarded video shown");
        handler.post(() -> {
            if (listener == null) return;
            listener.s0();
            listener.x0(new k7());
            listener.n0();
        });
    }
}
