/*
 * Stand-in for Xiaomi's GetApps install-referrer library (see GetAppsReferrerStateListener):
 * the referrer of an install, which the stand-in never has.
 */
package com.miui.referrer.api;

public class GetAppsReferrerDetails {

    public String getInstallReferrer() {
        return null;
    }

    public long getReferrerClickTimestampSeconds() {
        return 0;
    }

    public long getInstallBeginTimestampSeconds() {
        return 0;
    }

    public long getReferrerClickTimestampServerSeconds() {
        return 0;
    }

    public long getInstallBeginTimestampServerSeconds() {
        return 0;
    }

    public String getInstallVersion() {
        return null;
    }
}
