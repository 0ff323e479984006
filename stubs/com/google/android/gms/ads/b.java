/*
 * Stand-in for Google Mobile Ads' ad listener, under the minified name the app calls: the ads SDK
 * is not served. The stand-in interstitial (g_2) calls j() when an ad has loaded and f() when a
 * shown ad is closed.
 */
package com.google.android.gms.ads;

public abstract class b {

    public void j() {
    }

    public void f() {
    }
}
