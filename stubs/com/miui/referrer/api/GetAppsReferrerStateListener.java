/*
 * Stand-in for Xiaomi's GetApps install-referrer library, which AppsFlyer looks for and which is
 * not served: there is no GetApps store on these machines, so the client never connects.
 */
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {

    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
