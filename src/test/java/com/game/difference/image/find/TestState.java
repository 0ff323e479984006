/*
 * Resets the app's process-wide state between Robolectric tests and drives the paused main looper
 * for them. reset() clears the static "instance" field of every class in SINGLETONS by reflection,
 * so the objects left by the previous test are dropped. resetPacks() then re-points the pack
 * store's static DAO at the current test's database and clears the pack manager's session and
 * listeners, so it must run after reset(). idle() advances the main looper's clock by a span, and
 * waitFor() repeats idling and short real sleeps until a condition holds or 500 rounds pass.
 */
package com.game.difference.image.find;

import com.game.difference.image.find.cache.db.LevelDao;
import com.game.difference.image.find.clean.add_levels.data.model.GameSession;
import com.game.difference.image.find.clean.add_levels.data.model.StatusUpdate;
import com.game.difference.image.find.packs.loader.GamePackManager;
import com.game.difference.image.find.packs.repository.local.LocalDataStore;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.Set;

/**
 * Robolectric gives every test a new Application and database, while the app's singletons live
 * as long as the class loader: this forgets them, so each test starts from a new install.
 */
public final class TestState {

    /**
     * Names are loaded with Class.forName, so each class must exist and declare a static field
     * named exactly "instance"; a rename makes reset() throw for every test. Order does not
     * matter, since each field is only set to null.
     */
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
                // getDeclaredField searches only the named class, not its superclasses, so the
                // field has to be declared there.
                Field field = Class.forName(name).getDeclaredField("instance");
                field.setAccessible(true);
                // The target is null because the field is static; clearing it drops the object the
                // previous test built against its own Application.
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                // The class name goes into the exception so a failing entry is identified, and the
                // test fails instead of running on stale state.
                throw new IllegalStateException(name, e);
            }
        }
    }

    /**
     * The packs' Kotlin objects are made once per class loader: LocalDataStore keeps the LevelDao
     * of the test that made it, which is pointed at this test's database, and GamePackManager's
     * session and listeners are forgotten. Call after reset().
     */
    public static void resetPacks() {
        try {
            // With reset() already run, this returns the DAO tied to the current Application and
            // database; called earlier it would return the previous test's object and the copy
            // below would change nothing.
            LevelDao current = LevelDao.getInstance(RuntimeEnvironment.getApplication());
            Field dao = LocalDataStore.class.getDeclaredField("dao");
            dao.setAccessible(true);
            Field database = LevelDao.class.getDeclaredField("database");
            database.setAccessible(true);
            // Copies only the database handle into the DAO object held in LocalDataStore's static
            // field (read with get(null)); that object itself stays in place.
            database.set(dao.get(null), database.get(current));

            // The session object is kept and emptied in place rather than replaced: no current
            // pack and status NONE.
            GameSession session = GamePackManager.INSTANCE.getGameSession();
            session.setCurPack(null);
            session.setStatus(StatusUpdate.NONE);
            // The field is looked up on the runtime class of the update-events object and cast to
            // Set, so it must be a mutable Set for clear() to work.
            Field listeners = GamePackManager.INSTANCE.getUpdateEvents().getClass().getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((Set<?>) listeners.get(GamePackManager.INSTANCE.getUpdateEvents())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper's tasks that fall due within the next millis. */
    public static void idle(long millis) {
        // Moves the looper clock forward by millis and runs every task due by then; later tasks
        // stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper while background work (the level table, pictures, downloads) ends. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the looper 50 ms and sleeps 10 ms of real time so background threads
        // can progress. Rounds 0 to 499 are allowed, about 25 s of looper time and at least 5 s of
        // wall time, before the assertion fails with "timed out".
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            idle(50);
            Thread.sleep(10);
        }
    }
}
