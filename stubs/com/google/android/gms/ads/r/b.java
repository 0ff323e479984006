/*
 * Stand-in for Google Mobile Ads' rewarded video ad type, under the minified name the app calls:
 * the ads SDK is not served. The app reaches every member through the instance class
 * com.google.android.gms.internal.ads.n7, so this type declares none.
 */
package com.google.android.gms.ads.r;

public interface b {
}
