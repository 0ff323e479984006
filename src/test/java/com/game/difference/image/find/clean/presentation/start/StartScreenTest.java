/*
 * Robolectric tests of StartActivity: filling or migrating the level table on start, the
 * background music across the menu's lifecycle, and the settings and more-games buttons. setUp
 * resets shared state and makes AsyncTask work run inline, so after setup a single idle of the
 * main looper is enough to see the table filled and the loading overlay hidden. Every MediaPlayer
 * the app creates is recorded in music, and musicPlays picks the background track from that list.
 * Level contents come from LevelXmlReader, and GameDataRepository reads the same table that the
 * activity writes.
 */
package com.game.difference.image.find.clean.presentation.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.game.difference.image.find.GameConstants;
import com.game.difference.image.find.TestState;
import com.game.difference.image.find.clean.presentation.list.ListGameActivity;
import com.game.difference.image.find.database.GameDataRepository;
import com.game.difference.image.find.levels.populate.LevelXmlReader;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.prefs.AppSettingsImpl;
import com.game.difference.image.find.settings.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import find.image.difference.game.com.ver.two.R;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * Filled by the create listener in setUp. Players made earlier in the same test stay in the
     * list, so musicPlays keeps the last looping one.
     */
    private final List<MediaPlayer> music = new ArrayList<>();

    @Before
    public void setUp() {
        // GameConstants.isUserMovingInGame is static and survives between tests, so it is cleared
        // here as well.
        TestState.reset();
        GameConstants.isUserMovingInGame = false;
        // the level table is filled at once, so the overlay's end can be awaited on the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Gives every media source a duration of 600000 ms so that prepared players can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music.add(player));
    }

    /**
     * Runs every task queued on the main looper, including the callbacks that follow the table
     * fill.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the background track (the looping player made last) plays. */
    private boolean musicPlays() {
        MediaPlayer track = null;
        for (MediaPlayer player : music) {
            if (player.isLooping()) track = player;
        }
        return track != null && track.isPlaying();
    }

    @Test
    public void firstStartFillsTheEmptyLevelTableAndHidesTheOverlay() {
        GameDataRepository table = GameDataRepository.create(RuntimeEnvironment.getApplication());
        // The test starts from an empty table, which the first start must fill.
        assertTrue(table.getAll().isEmpty());

        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();

        // db_populate is the loading overlay, and GONE means that filling has finished.
        assertEquals(View.GONE, activity.findViewById(R.id.db_populate).getVisibility());
        List<Level> levels = table.getAll();
        assertEquals(8, levels.size());
        for (Level level : levels) {
            // Only levels numbered below 5 start open.
            assertEquals(level.getLevelNumber() < 5, level.isOpen());
        }
        // The migration flag stays false after a first start.
        assertFalse(((AppSettingsImpl) AppSettingsImpl.getInstance()).isMigrationDbComplete());
    }

    @Test
    public void laterStartAddsEachNewLevelOnceAndOpensOnlyTheNextOne() {
        // The first five levels from the XML, saved as open, stand for an earlier install with
        // fewer levels.
        Context context = RuntimeEnvironment.getApplication();
        ((AppSettingsImpl) AppSettingsImpl.getInstance()).setMigrationDbComplete(false);
        GameDataRepository table = GameDataRepository.create(context);
        List<Level> xml = new LevelXmlReader(context).loadLevels();
        for (Level level : xml.subList(0, 5)) {
            level.setOpen(true);
            table.insert(level);
        }

        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        idle();

        assertEquals(View.GONE, start.get().findViewById(R.id.db_populate).getVisibility());
        List<Level> levels = table.getAll();
        assertEquals(8, levels.size());
        // Levels come back in order 0 to 7 with no duplicates. Apart from the five saved levels,
        // only level 5, the first new one, is opened.
        for (int i = 0; i < levels.size(); i++) {
            assertEquals(i, levels.get(i).getLevelNumber());
            assertEquals(i <= 5, levels.get(i).isOpen());
        }
    }

    @Test
    public void migrationCarriesEachSavedLevelsProgressOntoTheSameLevel() {
        Context context = RuntimeEnvironment.getApplication();
        GameDataRepository table = GameDataRepository.create(context);
        // Each level gets distinct progress so that a mix-up between levels would show: open below
        // 3, complete only for level 0, and point 2 found only for level 1.
        for (Level level : new LevelXmlReader(context).loadLevels()) {
            level.setOpen(level.getLevelNumber() < 3);
            level.setComplete(level.getLevelNumber() == 0);
            level.getPoints()[2].setVisible(level.getLevelNumber() == 1);
            table.insert(level);
        }

        Robolectric.buildActivity(StartActivity.class).setup();
        idle();

        List<Level> levels = table.getAll();
        assertEquals(8, levels.size());
        for (Level level : levels) {
            assertEquals(level.getLevelNumber() < 3, level.isOpen());
            assertEquals(level.getLevelNumber() == 0, level.isComplete());
            assertEquals(level.getLevelNumber() == 1, level.getPoints()[2].isVisible());
        }
        // Saved progress also marks the tutorial complete, while the migration flag still reads
        // false.
        assertTrue(((AppSettingsImpl) AppSettingsImpl.getInstance()).isTutorialComplete());
        assertFalse(((AppSettingsImpl) AppSettingsImpl.getInstance()).isMigrationDbComplete());
    }

    @Test
    public void musicFollowsTheMenuAndPlayOpensTheLevelListWithoutPausingIt() {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = start.get();
        assertTrue(musicPlays());
        // Pausing the menu stops the track, and resuming restarts it.
        start.pause();
        assertFalse(musicPlays());
        start.resume();
        assertTrue(musicPlays());

        // a real clock is long past boot; the menu ignores taps within 700 ms of the last one
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.button_start_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListGameActivity.class.getName(), next.getComponent().getClassName());
        // Pausing on the way to the level list leaves the music playing, unlike the plain pause
        // above.
        start.pause();
        assertTrue(musicPlays());
    }

    @Test
    public void settingsTappedTwiceAddsOneSettingsScreen() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        // Each tap is followed by an idle so that its fragment transaction commits before the
        // fragments are counted.
        activity.findViewById(R.id.setting_layout).performClick();
        idle();
        activity.findViewById(R.id.setting_layout).performClick();
        idle();

        // Two taps must still leave a single SettingsFragment.
        int settings = 0;
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsFragment) settings++;
        }
        assertEquals(1, settings);
    }

    @Test
    public void moreGamesOfflineShowsNoInternetDialogAndOnlineOpensTheStorePage() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active default network, the button must not start any activity.
        shadowOf(network).setDefaultNetworkActive(false);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        activity.findViewById(R.id.more_game_layout).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("DIALOG_NO_INTERNET"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // button_ok belongs to the no-internet dialog and dismisses it.
        activity.findViewById(R.id.button_ok).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DIALOG_NO_INTERNET"));

        // Back online, the same button starts a view intent to the developer's page in the Play
        // Store.
        shadowOf(network).setDefaultNetworkActive(true);
        activity.findViewById(R.id.more_game_layout).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
    }
}
