/*
 * Sends level-progress analytics events through AppsFlyerLib from one shared instance. Each
 * logging method builds a one-entry map with the level under "af_level" and passes it, with its
 * own fixed event name, to logEvent along with the application context from App, so callers need
 * only getInstance() and a level number.
 */
package com.game.difference.image.find.analytics;

import com.appsflyer.AppsFlyerLib;
import com.game.difference.image.find.App;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerEvents {

    private static AppsFlyerEvents instance = null;

    private AppsFlyerEvents() {
        // Exists only to defeat instantiation.
    }

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static AppsFlyerEvents getInstance() {
        if (instance == null) {
            instance = new AppsFlyerEvents();
        }
        return instance;
    }

    public void logLevelBuy(int level) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_level", level);

        AppsFlyerLib.getInstance().logEvent(App.getAppContext(),
                "af_level_buy", eventValue);
    }

    public void logLevelAchieved(int level) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_level", level);

        AppsFlyerLib.getInstance().logEvent(App.getAppContext(),
                "af_level_achieved", eventValue);
    }

    public void logLevelComplete(int level) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_level", level);

        AppsFlyerLib.getInstance().logEvent(App.getAppContext(),
                "af_level_complete", eventValue);
    }

}
