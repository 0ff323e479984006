/*
 * Singleton wrapper around one private SharedPreferences file named "AppPreferences". PrefKey
 * methods store values under the enum constant's name(), and the plain-string methods store under
 * the key as given, so both kinds share one namespace. Every write opens an editor for a single
 * value and saves it with apply().
 */
package com.game.difference.image.find.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.difference.image.find.GameConstants.PrefKey;

public class SharedPrefsHelper {

    private static SharedPrefsHelper instance;

    private SharedPreferences preferences;

    private SharedPrefsHelper(Context context) {
        preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Only the first context creates the instance; contexts passed later are ignored.
     */
    public static SharedPrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefsHelper(context);
        }

        return instance;
    }

    /**
     * Read
     */
    public Integer getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public Long getKeyLong(PrefKey key, long defaultValue) {
        // Keys are the constant's name(), so renaming a PrefKey constant stops values saved under
        // the old name from being read.
        return preferences.getLong(key.name(), defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getKeyBoolean(PrefKey key, boolean defaultValue) {
        return preferences.getBoolean(key.name(), defaultValue);
    }

//--------------------------------------------------------
//----------------------write on disc----------------------
//--------------------------------------------------------

    public void putKeyLong(PrefKey key, long value) {
        // apply() updates the in-memory values immediately, writes to disk asynchronously and
        // reports no failure to the caller.
        preferences.edit().putLong(key.name(), value).apply();
    }

    public void putKeyString(PrefKey key, String value) {
        preferences.edit().putString(key.name(), value).apply();
    }

    public void putKeyBoolean(PrefKey key, boolean value) {
        preferences.edit().putBoolean(key.name(), value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * use for getStringOrDefault, by other IAP items, stored under a plain key, not a PrefKey
     */
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
