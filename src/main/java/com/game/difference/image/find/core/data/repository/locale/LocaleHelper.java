/*
 * Resolves the app's language and builds a Context whose resources use it. wrapContext chains the
 * two steps: getCurrentLanguage reads the saved code from the AppPreferences file of the given
 * context, falling back to the default Locale's language. createLocalizedContext then applies that
 * code to a copy of the context's configuration.
 */
package com.game.difference.image.find.core.data.repository.locale;

import android.content.Context;
import android.content.res.Configuration;

import com.game.difference.image.find.GameConstants.PrefKey;

import java.util.Locale;

/**
 * The app's language: the code saved under LOCALE_CUSTOM (AppSettingsImpl.setLocale), else the
 * device's. It reads the prefs through the context it is given, so it works in
 * App.attachBaseContext before App.getAppContext() is set.
 */
public class LocaleHelper {

    public static String getCurrentLanguage(Context context) {
        return context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)
                .getString(PrefKey.LOCALE_CUSTOM.name(), Locale.getDefault().getLanguage());
    }

    /** A context whose resources are in the given language. */
    public static Context createLocalizedContext(Context context, String language) {
        Locale locale = new Locale(language);
        // This also changes the JVM-wide default Locale. From then on, getCurrentLanguage's
        // fallback for an unset preference is the language just applied.
        Locale.setDefault(locale);
        // The configuration is copied first, so the original context's configuration object is
        // left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public static Context wrapContext(Context context) {
        return createLocalizedContext(context, getCurrentLanguage(context));
    }
}
