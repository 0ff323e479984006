/*
 * Exercises the level list's download panel: setUp clears shared state, stores the bundled levels
 * from LevelXmlReader and starts a LevelServer, and each test opens ListGameActivity, presses the
 * panel's start button and watches the adapter, the panel's views and the dialogs found by
 * fragment tag. Pack fetches finish inside the click because the IO scheduler is swapped for
 * trampoline, while the pictures arrive later and are awaited with TestState.waitFor.
 */
package com.game.difference.image.find.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.game.difference.image.find.TestState;
import com.game.difference.image.find.cache.db.LevelDao;
import com.game.difference.image.find.clean.presentation.list.LevelAdapter;
import com.game.difference.image.find.clean.presentation.list.ListGameActivity;
import com.game.difference.image.find.levels.populate.LevelXmlReader;
import com.game.difference.image.find.model.Level;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import find.image.difference.game.com.ver.two.R;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import levelserver.LevelServer;

/** The list's "download more levels" panel against the level-server stand-in (one pack of two levels). */
@RunWith(RobolectricTestRunner.class)
public class DownloadLevelsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LevelServer server = new LevelServer();

    /** The pack fetches run on the calling thread; the download runs on WorkManager's threads. */
    @BeforeClass
    public static void fetchOnCallingThread() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @AfterClass
    public static void fetchOnIo() {
        // reset drops every scheduler hook, so later test classes get the real IO scheduler back.
        RxJavaPlugins.reset();
    }

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        TestState.resetPacks();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        // The bundled levels go in first so the list has levels before any download; there are
        // eight of them, as the first test counts.
        for (Level level : new LevelXmlReader(context).loadLevels()) {
            LevelDao.getInstance(context).insertLevel(level);
        }
        // The port comes from the levels.server.port system property; Integer.getInteger gives
        // null when it is unset.
        server.start(Integer.getInteger("levels.server.port"));
    }

    @After
    public void tearDown() {
        server.stop();
    }



    private static FragmentActivity openList() {
        FragmentActivity list = Robolectric.buildActivity(ListGameActivity.class).setup().get();
        TestState.idle(300);
        return list;
    }

    private static void start(FragmentActivity list) {
        list.findViewById(R.id.button_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's levels, the blank cards that fill its last row left out. */
    private static long shownLevels(FragmentActivity list) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        return ((LevelAdapter) recycler.getAdapter()).getLevels().stream()
                .filter(level -> level.getLevelNumber() != -1).count();
    }

    private static boolean shown(FragmentActivity list, String dialog) {
        return list.getSupportFragmentManager().findFragmentByTag(dialog) != null;
    }

    @Test
    public void startDownloadsThePackIntoTheListAndThenOffersNothing() throws Exception {
        FragmentActivity list = openList();
        // Only the eight bundled levels show before the download.
        assertEquals(8, shownLevels(list));

        start(list);
        // The pack holds two levels, so the list reaches ten (numbers 8 and 9) once the download
        // lands; waitFor polls because that happens off the test thread.
        TestState.waitFor(() -> shownLevels(list) == 10);

        // Each new level has two pictures, level_N.jpg and level_N_.jpg; decodeFile gives null for
        // a file it cannot read, so a width of 720 shows each decoded fully.
        for (String name : new String[]{"level_8.jpg", "level_8_.jpg", "level_9.jpg", "level_9_.jpg"}) {
            assertEquals(720, BitmapFactory.decodeFile(new File(context.getFilesDir(), name).getPath()).getWidth());
        }
        TestState.waitFor(() -> list.findViewById(R.id.button_layout).getVisibility() == View.VISIBLE);
        // When the download ends the start buttons come back and the progress view is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.download_progress_layout).getVisibility());
        start(list);
        // With the only pack downloaded, a second start finds nothing left to fetch.
        assertTrue(shown(list, "DIALOG_NO_LEVELS_TO_DOWNLOAD"));
    }

    @Test
    public void aFailedPackFetchShowsADialogAndLeavesStartUsable() {
        // Stopping the server before the list opens makes the pack fetch fail.
        server.stop();
        FragmentActivity list = openList();

        start(list);

        assertTrue(shown(list, "DIALOG_NO_INTERNET"));
        // The latest dialog, made during start, has been closed by the failure; getLatestDialog
        // would be null if none had been made.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, list.findViewById(R.id.button_layout).getVisibility());
    }

    @Test
    public void offlineStartShowsTheNoInternetDialog() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        FragmentActivity list = openList();

        start(list);

        assertTrue(shown(list, "DIALOG_NO_INTERNET"));
    }

    @Test
    public void thePanelShowsOnlyWhenTheListIsScrolledToItsEnd() {
        FragmentActivity list = openList();
        View panel = list.findViewById(R.id.download_levels_layout);
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        assertTrue(recycler.canScrollVertically(1));
        // The hidden panel sits below the list, with a bottom margin of minus its own height.
        assertEquals(-panel.getHeight(), ((ViewGroup.MarginLayoutParams) panel.getLayoutParams()).bottomMargin);

        // The layout manager stops at the end, so 3000 pixels reaches the last row and the panel
        // moves inside the list's bounds.
        recycler.scrollBy(0, 3000);
        TestState.idle(300);
        assertTrue(panel.getBottom() <= recycler.getBottom());

        recycler.scrollBy(0, -3000);
        TestState.idle(300);
        assertEquals(-panel.getHeight(), ((ViewGroup.MarginLayoutParams) panel.getLayoutParams()).bottomMargin);
    }
}
