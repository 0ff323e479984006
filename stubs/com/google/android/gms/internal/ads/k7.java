/*
 * Stand-in for Google Mobile Ads' reward item, under the minified name the app uses: the ads SDK is
 * not served. The app only receives it, so it carries nothing.
 */
package com.google.android.gms.internal.ads;

public class k7 {
}
