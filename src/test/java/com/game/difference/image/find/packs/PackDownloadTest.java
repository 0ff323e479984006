/*
 * Tests the pack pipeline against a LevelServer started before each test:
 * GamePackManager.loadPacks fetches the server's pack list, merges it into the packs LevelDao
 * stores and sets the GameSession's current pack and status, and LevelWorkerManager.doWork then
 * fetches that pack's levels and pictures, saves them as new levels and reports progress through
 * the WorkerParameters' ProgressUpdater. Because the IO scheduler is trampoline for the whole
 * class, loadPacks has finished its fetch when it returns, so results are asserted straight after;
 * error listeners are reached only once the main looper is idled.
 */
package com.game.difference.image.find.packs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.ProgressUpdater;
import androidx.work.WorkerParameters;

import com.game.difference.image.find.TestState;
import com.game.difference.image.find.cache.db.LevelDao;
import com.game.difference.image.find.clean.add_levels.data.manager.LevelLoadCallback;
import com.game.difference.image.find.clean.add_levels.data.manager.LevelWorkerManager;
import com.game.difference.image.find.clean.add_levels.data.model.GameSession;
import com.game.difference.image.find.clean.add_levels.data.model.LevelServerModel;
import com.game.difference.image.find.clean.add_levels.data.model.PackModel;
import com.game.difference.image.find.clean.add_levels.data.model.StatusUpdate;
import com.game.difference.image.find.clean.add_levels.data.model.response.LevelResponse;
import com.game.difference.image.find.levels.populate.LevelXmlReader;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.packs.loader.GamePackManager;
import com.game.difference.image.find.packs.repository.GameRepository;
import com.google.common.util.concurrent.Futures;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import levelserver.LevelServer;

@RunWith(RobolectricTestRunner.class)
public class PackDownloadTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The session is read when the test object is built, before setUp's resets, so the asserts see
     * the manager's state only while it keeps this same object.
     */
    private final GameSession session = GamePackManager.INSTANCE.getGameSession();
    private LevelServer server;
    private LevelDao dao;

    /** Before the first App start: the pack fetches run on the calling thread. */
    @BeforeClass
    public static void fetchOnCallingThread() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @AfterClass
    public static void fetchOnIo() {
        RxJavaPlugins.reset();
    }

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        TestState.resetPacks();
        dao = LevelDao.getInstance(context);
        server = new LevelServer();
        server.start(Integer.getInteger("levels.server.port"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void serverPacksAreStoredAndTheFirstUndownloadedByPriorityIsPicked() {
        dao.insertPack(pack("9", 2, false, false));
        dao.insertPack(pack("0", 0, true, false));

        GamePackManager.INSTANCE.loadPacks();

        List<PackModel> stored = dao.getAllPacks();
        assertEquals(3, stored.size());
        // The server's pack is added, not downloaded and not in process, after the two stored
        // ones; the comparison relies on PackModel comparing by value.
        assertEquals(new PackModel("1", "YOUR_PROJECT_ID", "Pack 1", 1, 10326, false, false), stored.get(2));
        // Pack "0" is downloaded, so the candidates are "9" (priority 2) and the server's "1"
        // (priority 1); "1" is picked, the lower value first.
        assertEquals("1", session.getCurPack().getPackId());
        assertEquals(StatusUpdate.NEED_DOWNLOAD, session.getStatus());
    }

    @Test
    public void aPackAlreadyStoredIsKeptAndItsDownloadGoesOn() {
        // The server's only pack, id "1", is already stored here and marked in process.
        dao.insertPack(pack("1", 1, false, true));

        GamePackManager.INSTANCE.loadPacks();

        // It is not stored twice, and the session resumes it as in process instead of asking for a
        // fresh download.
        assertEquals(1, dao.getAllPacks().size());
        assertEquals(StatusUpdate.IN_PROCESS, session.getStatus());
    }

    @Test
    public void aFailedFetchReachesTheListeners() {
        server.stop();
        List<Throwable> errors = new ArrayList<>();
        GamePackManager.INSTANCE.getUpdateEvents().subscribe(new LevelLoadCallback() {
            @Override
            public void onError(Throwable error) {
                errors.add(error);
            }

            @Override
            public void onComplete() {
            }
        });

        GamePackManager.INSTANCE.loadPacks();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, errors.size());
        assertNull(session.getCurPack());
    }

    @Test
    public void workerTurnsThePackIntoNewClosedLevelsAfterTheLast() throws Exception {
        // The bundled levels run up to number 7, so the pack's two levels become 8 and 9.
        for (Level level : new LevelXmlReader(context).loadLevels()) {
            dao.insertLevel(level);
        }
        GamePackManager.INSTANCE.loadPacks();
        List<Data> progress = new ArrayList<>();
        // Each progress report is kept and acknowledged at once, so the worker never waits on it.
        WorkerParameters parameters = parameters((c, id, data) -> {
            progress.add(data);
            return Futures.immediateFuture(null);
        });

        // doWork is called directly on the test thread, without WorkManager.
        ListenableWorker.Result result = new LevelWorkerManager(context, parameters).doWork();

        assertEquals(ListenableWorker.Result.success(), result);
        assertEquals(9, dao.getMaxLevelNumber());
        Level first = dao.getLevel(8);
        assertTrue(first.isFromServer());
        assertFalse(first.isOpen());
        // The points' coordinates come from the server's level data.
        assertEquals(120, first.getPoints()[0].getPointX());
        assertEquals(440, first.getPoints()[4].getPointY());
        assertEquals(90, dao.getLevel(9).getPoints()[0].getPointX());
        for (String name : new String[]{"level_8.jpg", "level_8_.jpg", "level_9.jpg", "level_9_.jpg"}) {
            File file = new File(context.getFilesDir(), name);
            assertEquals(720, BitmapFactory.decodeFile(file.getPath()).getWidth());
        }
        for (LevelServerModel level : dao.getServerLevels("1")) {
            assertTrue(level.isLoaded());
        }
        assertTrue(dao.getAllPacks().get(0).isDownloaded());
        assertFalse(dao.getAllPacks().get(0).isDownloadInProcess());
        // The last report shows 100 percent and the pack's size, 10326, as the server lists it.
        assertEquals(100f, progress.get(progress.size() - 1).getFloat("Progress", 0), 0.01);
        assertEquals(10326L, progress.get(progress.size() - 1).getLong("Size", 0));
        assertNull(session.getCurPack());
        // The finished pack is cleared from the session.
        assertEquals(StatusUpdate.NONE, session.getStatus());
    }

    @Test
    public void levelsWhosePicturesDoNotArriveAreNotSavedAndTheWorkFails() throws Exception {
        for (Level level : new LevelXmlReader(context).loadLevels()) {
            dao.insertLevel(level);
        }
        GamePackManager.INSTANCE.loadPacks();
        // the pack's levels are stored, then the connection drops before their pictures come
        List<LevelServerModel> stored = new ArrayList<>();
        // The levels are fetched while the server is still up and stored as fromResponse builds
        // them, so none is marked loaded.
        for (LevelResponse response : GameRepository.INSTANCE.fetchLevels("1").blockingGet()) {
            stored.add(new LevelServerModel().fromResponse(response));
        }
        dao.insertServerLevels(stored);
        server.stop();

        ListenableWorker.Result result = new LevelWorkerManager(context,
                parameters((c, id, data) -> Futures.immediateFuture(null))).doWork();

        assertEquals(ListenableWorker.Result.failure(), result);
        // The highest level number stays at the bundled 7.
        assertEquals(7, dao.getMaxLevelNumber());
        for (LevelServerModel level : dao.getServerLevels("1")) {
            assertFalse(level.isLoaded());
        }
        // The pack stays in process, so a later run can carry on with it.
        assertTrue(dao.getAllPacks().get(0).isDownloadInProcess());
    }

    @Test
    public void aFailedLevelFetchOnTheWorkersThreadIsToasted() throws Exception {
        PackModel pack = pack("1", 1, false, false);
        dao.insertPack(pack);
        session.setCurPack(pack);
        server.stop();

        // Run on its own thread, the worker's failure reaches the main looper as a toast, which
        // appears once the thread has ended and the looper is idled.
        Thread thread = new Thread(new LevelWorkerManager(context, parameters(null))::doWork);
        thread.start();
        thread.join();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"));
    }

    private static WorkerParameters parameters(ProgressUpdater progress) {
        // Runnable::run is the background executor, so work posted to it runs inline; the task
        // executor, worker factory and foreground updater are null, leaving the progress updater
        // as the only live hook.
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, null, null, progress, null);
    }

    private static PackModel pack(String id, int priority, boolean downloaded, boolean inProcess) {
        // Local packs are listed with size 100, unlike the server's pack.
        return new PackModel(id, "YOUR_PROJECT_ID", "Pack " + id, priority, 100, downloaded, inProcess);
    }
}
