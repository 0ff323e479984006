/*
 * Stand-in for Xiaomi's GetApps install-referrer library (see GetAppsReferrerStateListener):
 * the GetApps store is absent, so a connection reports the service unavailable at once.
 */
package com.miui.referrer.api;

import android.content.Context;

public class GetAppsReferrerClient {

    public static final int SERVICE_UNAVAILABLE = 1;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Builder newBuilder(Context context) {
            return new Builder();
        }
    }

    public static final class Builder {
        public GetAppsReferrerClient build() {
            return new GetAppsReferrerClient();
        }
    }

    public void startConnection(GetAppsReferrerStateListener listener) {
        listener.onGetAppsReferrerSetupFinished(SERVICE_UNAVAILABLE);
    }

    public boolean isReady() {
        return false;
    }

    public GetAppsReferrerDetails getInstallReferrer() {
        return new GetAppsReferrerDetails();
    }

    /**
     * Empty body, since no service is ever bound.
     */
    public void endConnection() {
    }
}
