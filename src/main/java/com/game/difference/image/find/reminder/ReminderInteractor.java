/*
 * Keeps the two rate-the-app flags behind one lazily created instance. The rated flag is stored in
 * SharedPrefsHelper under USER_RATED_APP, while the reminder flag goes through AppSettingsImpl.
 * Both therefore live in stored settings rather than in this object, and both read false until
 * set.
 */
package com.game.difference.image.find.reminder;

import com.game.difference.image.find.App;
import com.game.difference.image.find.GameConstants.PrefKey;
import com.game.difference.image.find.prefs.AppSettingsImpl;
import com.game.difference.image.find.prefs.SharedPrefsHelper;

/**
 * The rate-the-app flags: whether the player has rated the app, and whether the rate dialog is
 * due on the next return to the level list.
 */
public class ReminderInteractor {

    private static ReminderInteractor instance;
    private final AppSettingsImpl settings;
    private final SharedPrefsHelper prefs;

    private ReminderInteractor() {
        settings = (AppSettingsImpl) AppSettingsImpl.getInstance();
        // This uses App.getAppContext(), so the first getInstance call has to come after that
        // context is set.
        prefs = SharedPrefsHelper.getInstance(App.getAppContext());
    }

    public static ReminderInteractor getInstance() {
        if (instance == null) {
            instance = new ReminderInteractor();
        }
        return instance;
    }

    public void setUserSetsRatingForApp(boolean rated) {
        prefs.putKeyBoolean(PrefKey.USER_RATED_APP, rated);
    }

    public boolean isUserSetsRatingForApp() {
        return prefs.getKeyBoolean(PrefKey.USER_RATED_APP, false);
    }

    public void setIsNeededToShowReminder(boolean needed) {
        settings.setReminderEnabled(needed);
    }

    public boolean shouldShowReminder() {
        return settings.isReminderEnabled();
    }
}
