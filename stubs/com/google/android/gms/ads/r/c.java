/*
 * Stand-in for Google Mobile Ads' rewarded video listener, under the minified callback names the
 * app overrides: the ads SDK is not served. The stand-in ad
 * (com.google.android.gms.internal.ads.n7) calls w0() when loaded and, when shown, s0(), x0(reward)
 * and n0().
 */
package com.google.android.gms.ads.r;

import com.google.android.gms.internal.ads.k7;

public interface c {

    /** Loaded. */
    void w0();

    /** Failed to load. */
    void i0(int errorCode);

    /** Opened. */
    void s0();

    /** Started. */
    void E();

    /** Left the application. */
    void q0();

    /** Rewarded. */
    void x0(k7 reward);

    /** Closed. */
    void n0();

    /** Completed. */
    void G();
}
