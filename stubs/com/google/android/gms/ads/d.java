/*
 * Stand-in for Google Mobile Ads' ad request and its builder (new d.a().d()), under the
 * minified names the app calls: the ads SDK is not served. The stand-in ads need no targeting, so a
 * request carries nothing.
 */
package com.google.android.gms.ads;

public class d {

    private d() {
    }

    public static class a {

        public d d() {
            return new d();
        }
    }
}
