/*
 * Checks the path from a picture pair to stored levels or logged record lines. DifferenceDetector
 * compares two bitmaps and returns five points, unused ones as (-1, -1). FillDBActivity starts one
 * ProcessLevelTask per bundled pair, which saves the level and adds a result line, or only logs a
 * record for a level above fifty. AsyncTasks go to a PausedExecutorService so the test decides
 * when background work runs, and a main-looper idle then delivers the results. Native graphics
 * mode makes bitmap pixels and canvas drawing real.
 */
package com.game.difference.image.find.clean.data.repository.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.difference.image.find.TestState;
import com.game.difference.image.find.level.LevelInteractor;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.model.PointDifference;

import find.image.difference.game.com.ver.two.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

/** FillDBActivity's job: picture pairs -> difference points -> levels or record lines. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FillDbTest {

    /**
     * Holds queued background work until runAll() is called.
     */
    private PausedExecutorService tasks;

    @Before
    public void setUp() {
        TestState.reset();
        tasks = new PausedExecutorService();
        // From here on every AsyncTask executes on this paused executor instead of running on its
        // own.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    /** A plain 720x540 picture and the same with three 20x20 squares of another colour. */
    private static Bitmap[] pairWithSquares() {
        Bitmap plain = Bitmap.createBitmap(720, 540, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.rgb(90, 160, 90));
        // The copy is mutable (true) so the canvas below can draw on it.
        Bitmap changed = plain.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(200, 60, 60));
        Canvas canvas = new Canvas(changed);
        // Each square covers 20x20 pixels, here x and y 100 to 119.
        canvas.drawRect(100, 100, 120, 120, paint);
        canvas.drawRect(300, 400, 320, 420, paint);
        canvas.drawRect(550, 200, 570, 220, paint);
        return new Bitmap[]{plain, changed};
    }

    private static String points(PointDifference[] points) {
        StringBuilder text = new StringBuilder();
        for (PointDifference point : points) {
            // Relies on PointDifference printing itself as "(x, y)".
            text.append(point);
        }
        return text.toString();
    }

    private FillDBActivity runFillDb() {
        // Starting the activity queues the tasks; runAll() runs them on this thread and idle()
        // then delivers their results to the main thread.
        FillDBActivity activity = Robolectric.buildActivity(FillDBActivity.class).setup().get();
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void findsOnePointInsideEachSquare() {
        Bitmap[] pair = pairWithSquares();
        DifferenceDetector detector = new DifferenceDetector();

        detector.detectDifferences(pair[0], pair[1]);

        // One point inside each square, in the order shown (the square at 100 to 119 gives 109),
        // and the two unused slots are (-1, -1).
        assertEquals("(109, 109)(309, 409)(559, 209)(-1, -1)(-1, -1)", points(detector.getDifferences()));
        // a picture that failed to decode
        assertNull(new DifferenceDetector().detectDifferences(pair[0], null));
    }

    @Test
    public void storesALevelPerBundledPairAndShowsALine() {
        FillDBActivity activity = runFillDb();

        // the bundled pairs 1..7 are solid colours: the whole picture is one difference
        List<Level> levels = LevelInteractor.getInstance(activity).getLevels();
        // Pairs 1 to 7 give seven levels, and those numbered 5 or less are open.
        assertEquals(7, levels.size());
        for (Level level : levels) {
            int number = level.getLevelNumber();
            assertEquals(number <= 5, level.isOpen());
            assertEquals(false, level.isComplete());
            // A whole 720x540 difference gives the single point (359, 269).
            assertEquals("(359, 269)(-1, -1)(-1, -1)(-1, -1)(-1, -1)", points(level.getPoints()));
        }
        LinearLayout lines = activity.findViewById(R.id.linear_layout);
        assertEquals(7, lines.getChildCount());
        TextView bottom = lines.getChildAt(6).findViewById(R.id.text_bottom);
        // The line's bottom text puts a newline before each of the five points.
        assertEquals("\n(359, 269)\n(-1, -1)\n(-1, -1)\n(-1, -1)\n(-1, -1)", bottom.getText().toString());
    }

    @Test
    public void logsTheRecordOfALevelPastFiftyInsteadOfSavingIt() {
        FillDBActivity activity = Robolectric.buildActivity(FillDBActivity.class).setup().get();
        Bitmap[] pair = pairWithSquares();
        // The activity's own tasks stay queued on the setUp() executor, which is never run, so
        // runAll() below runs only this level's task.
        PausedExecutorService task = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(task);

        // the loop has stopped at the first missing pair when this level's task runs
        new ProcessLevelTask(activity, pair[0], pair[1], 51, "a.jpg", "a_.jpg").execute();
        task.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        // Level 51 is not stored; its record goes to the log instead.
        assertNull(LevelInteractor.getInstance(activity).getLevel(51));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("RecordLogger");
        assertEquals(1, logs.size());
        // The record line follows the first line of the logged message, so everything up to the
        // first newline is dropped before comparing.
        assertEquals("<record level_number=\"51\" level_complete=\"0\" level_open=\"0\""
                        + " point_found_1=\"0\" point_x_1=\"109\" point_y_1=\"109\""
                        + " point_found_2=\"0\" point_x_2=\"309\" point_y_2=\"409\""
                        + " point_found_3=\"0\" point_x_3=\"559\" point_y_3=\"209\""
                        + " point_found_4=\"0\" point_x_4=\"-1\" point_y_4=\"-1\""
                        + " point_found_5=\"0\" point_x_5=\"-1\" point_y_5=\"-1\"/>",
                logs.get(0).msg.substring(logs.get(0).msg.indexOf('\n') + 1));
    }
}
