package com.game.difference.image.find;

import java.lang.reflect.Field;

/**
 * Robolectric gives every test a new Application and database, while the app's singletons live
 * as long as the class loader: this forgets them, so each test starts from a new install.
 */
public final class TestState {

    private static final String[] SINGLETONS = {
            "com.game.difference.image.find.cache.db.LevelDao",
            "com.game.difference.image.find.cache.db.LevelDbHelper",
            "com.game.difference.image.find.level.LevelInteractor",
            "com.game.difference.image.find.prefs.SharedPrefsHelper",
            "com.game.difference.image.find.prefs.AppSettingsImpl",
            "com.game.difference.image.find.interactor.coins.CoinWallet",
            "com.game.difference.image.find.interactor.store.ProductManager",
            "com.game.difference.image.find.interactor.analytics.AnalyticsInteractorImpl",
            "com.game.difference.image.find.analytics.firebase.FirebaseAnalyticsRepo",
            "com.game.difference.image.find.analytics.AppsFlyerEvents",
            "com.game.difference.image.find.sound.SoundInteractorImpl",
            "com.game.difference.image.find.reminder.ReminderInteractor",
            "com.game.difference.image.find.ads.AdsManager",
    };

    private TestState() {
    }

    public static void reset() {
        for (String name : SINGLETONS) {
            try {
                Field field = Class.forName(name).getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
    }
}
