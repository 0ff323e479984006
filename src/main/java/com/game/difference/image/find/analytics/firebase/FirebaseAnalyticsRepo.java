/*
 * Wraps one FirebaseAnalytics handle behind a lazily created shared instance, and every event is
 * first written to logcat at error level and then passed to logEvent. sendGoogleAnalyticsEvent
 * turns a category/action pair into a Firebase event named after the category, with the action
 * carried in the ITEM_NAME parameter.
 */
package com.game.difference.image.find.analytics.firebase;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsRepo {

    private FirebaseAnalytics firebaseAnalytics;

    private static FirebaseAnalyticsRepo instance;

    private FirebaseAnalyticsRepo(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Only the first call uses its context; later calls return the existing instance and ignore
     * their argument.
     */
    public static FirebaseAnalyticsRepo getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalyticsRepo(context);
        }

        return instance;
    }

//-----------------------------------------------------
//----------------------set event----------------------
//-----------------------------------------------------

    /**
     * Use for event Firebase Analytics
     */
    public void sendEvent(String eventName, Bundle bundle) {
        Log.e("TAG_AnalyticsRepoImpl", "sendEvent to Firebase: " + eventName + "; bundle = " + bundle);
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Use for event Google Analytics
     *
     * @param categoryName - module functional area
     * @param actionName   - specific name of the action inside the module
     */
    public void sendGoogleAnalyticsEvent(String categoryName, String actionName) {
        Log.e("TAG_AnalyticsRepoImpl", "sendEvent to GoogleAnalytics: category = "
                + categoryName + "; action = " + actionName);
        // For example ("functional_events", "play") logs the event "functional_events" with
        // ITEM_NAME set to "play".
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, actionName);
        firebaseAnalytics.logEvent(categoryName, bundle);
    }

}
