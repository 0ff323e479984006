/*
 * Typed getters and setters over the SharedPrefsHelper singleton for stored game settings: coin
 * balance, music and sound toggles, the rewarded-ad counter, the tutorial, reminder and migration
 * flags, the locale and free string keys. Most keys are PrefKey constants, while the coin balance
 * and the IAP price texts use plain string keys. Each getter supplies the value returned when
 * nothing has been stored yet.
 */
package com.game.difference.image.find.prefs;

import com.game.difference.image.find.App;
import com.game.difference.image.find.GameConstants.PrefKey;

public class AppSettingsImpl implements AppSettings {

    private SharedPrefsHelper prefs;

    private static AppSettings instance;

    /**
     * App.getAppContext() must already return a context when getInstance is first called.
     */
    private AppSettingsImpl() {
        prefs = SharedPrefsHelper.getInstance(App.getAppContext());
    }

    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettingsImpl();
        }

        return instance;
    }

//---------------------------------------------------
//----------------------read data----------------------
//---------------------------------------------------

    /** Get value from Int preference */
    public int getGameMoney() {

        // A fresh install reports 80 coins, because that is the default while "game_money" has
        // never been written.
        return prefs.getInt("game_money", 80);
    }

    /** Get value from Boolean preference */
    public boolean isMusicEnabled() {
        return prefs.getKeyBoolean(PrefKey.SETTING_MUSIC, true);
    }

    /** Get value from Boolean preference */
    public boolean isSoundEnabled() {

        return prefs.getKeyBoolean(PrefKey.SETTING_SOUND, true);
    }

    /** Get value from long preference */
    public long getWatchRewardedCounter(){

        return prefs.getKeyLong(PrefKey.TIME_WATCH_REWARDED_COUNTER, 0);
    }

    /**
     * Reads a plain string key; ProductManager uses product ids as keys here, with its built price
     * text as the default.
     */
    public String getStringOrDefault(String key, String defaultValue) {

        return prefs.getString(key, defaultValue);
    }

    public boolean isTutorialComplete() {
        return prefs.getKeyBoolean(PrefKey.IS_TUTORIAL_COMPLETE, false);
    }

    public boolean isReminderEnabled() {
        return prefs.getKeyBoolean(PrefKey.REMINDER_STATE, false);
    }

    public boolean isMigrationDbComplete() {
        // The default is true, so a device with no stored flag is treated as already migrated.
        return prefs.getKeyBoolean(PrefKey.MIGRATION_DB_COMPLETE, true);
    }

//-----------------------------------------------------
//----------------------set data----------------------
//-----------------------------------------------------

    public void setGameMoney(int gameMoneyInt) {
        // Stored with apply(), so the next getGameMoney sees the new value at once while the write
        // to disk happens in the background.
        prefs.putInt("game_money", gameMoneyInt);
    }

    public void setTutorialComplete(boolean status) {
        prefs.putKeyBoolean(PrefKey.IS_TUTORIAL_COMPLETE, status);
    }

    public void setMigrationDbComplete(boolean status) {
        prefs.putKeyBoolean(PrefKey.MIGRATION_DB_COMPLETE, status);
    }

    public void setMusicEnabled(boolean status) {
        prefs.putKeyBoolean(PrefKey.SETTING_MUSIC, status);
    }

    public void setSoundEnabled(boolean status) {
        prefs.putKeyBoolean(PrefKey.SETTING_SOUND, status);
    }

    public void setWatchRewardedCounter(long counter) {
        prefs.putKeyLong(PrefKey.TIME_WATCH_REWARDED_COUNTER, counter);
    }

    public void setLocale(String languageCode) {
        prefs.putKeyString(PrefKey.LOCALE_CUSTOM, languageCode);
    }

    /**
     * use for getStringOrDefault, by other IAP items, stored under a plain key, not a PrefKey
     */
    public void setString(String key, String value) {

        prefs.putString(key, value);
    }

    public void setReminderEnabled(boolean status) {

        prefs.putKeyBoolean(PrefKey.REMINDER_STATE, status);
    }
}
