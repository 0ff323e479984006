/*
 * Helpers the level list and game tests share. newInstall() resets the singletons, gives every
 * sound an hour-long track and fills the level table from the bundled XML with the first five
 * levels open. showPictures() and drawFrames() draw both zoomable pictures onto an off-screen
 * canvas and advance the looper, since the pictures load and turn ready only while drawn. tap()
 * turns a picture pixel into view coordinates and sends a short touch followed by the wait that
 * confirms a single tap, and confirm() presses OK on a dialog found by its fragment tag.
 */
package com.game.difference.image.find.clean.presentation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.game.difference.image.find.TestState;
import com.game.difference.image.find.clean.util.view.CircleView;
import com.game.difference.image.find.level.LevelInteractor;
import com.game.difference.image.find.levels.populate.LevelXmlReader;
import com.game.difference.image.find.model.Level;

import org.robolectric.RuntimeEnvironment;

import find.image.difference.game.com.ver.two.R;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/** What the level list and game tests share: a first start's level table, time, drawing and taps. */
public final class Play {

    private Play() {
    }

    /**
     * A new install whose level table is filled from res/xml/point_record.xml as the first start
     * fills it, the first five levels open. Sounds get an hour-long track: the shadow player
     * re-posts a looping track twice each time it completes, which floods the main looper.
     */
    public static void newInstall() {
        TestState.reset();
        // 3,600,000 ms is one hour, with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        LevelInteractor levels = LevelInteractor.getInstance(RuntimeEnvironment.getApplication());
        List<Level> bundled = new LevelXmlReader(RuntimeEnvironment.getApplication()).loadLevels();
        for (int i = 0; i < bundled.size(); i++) {
            // Indices 0 to 4 are opened, matching the first start's five open levels.
            bundled.get(i).setOpen(i < 5);
            levels.saveLevel(bundled.get(i));
        }
    }

    /**
     * Robolectric lays views out but draws no frames, and the zoomable pictures load their tiles
     * and become ready from onDraw: this draws them as the screen would until both are ready.
     */
    public static void showPictures(CircleView top, CircleView bottom) throws InterruptedException {
        // At most 500 frames, each advancing the looper 20 ms and sleeping 20 ms of real time so
        // tile loading on other threads can finish: at least 10 s of wall time before failing.
        for (int frame = 0; frame < 500 && !(top.isReady() && bottom.isReady()); frame++) {
            drawFrames(top, bottom, 1);
            Thread.sleep(20);
        }
        if (!(top.isReady() && bottom.isReady())) {
            throw new AssertionError("the level's pictures did not load");
        }
    }

    public static void drawFrames(CircleView top, CircleView bottom, int frames) {
        // Both pictures draw onto one canvas the size of the top view; only the drawing matters,
        // not the pixels.
        Canvas screen = new Canvas(Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < frames; frame++) {
            top.draw(screen);
            bottom.draw(screen);
            // 20 ms of looper time per frame runs work the views posted while drawing.
            TestState.idle(20);
        }
    }

    /** A short tap on the picture's pixel (x, y), and the wait that confirms it as a single tap. */
    public static void tap(CircleView view, int x, int y) {
        // Uses the view's current scale and centre, so the same picture pixel maps correctly at
        // any zoom.
        PointF at = view.sourceToViewCoord(new PointF(x, y));
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        TestState.idle(20);
        // The up event comes 20 ms after the down, making it a short tap rather than a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, at.x, at.y, 0));
        // 400 ms exceeds the platform's 300 ms double-tap timeout, so the gesture detector
        // confirms a single tap.
        TestState.idle(400);
    }

    public static Fragment shown(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** OK on the dialog shown under the tag. */
    public static void confirm(FragmentActivity activity, String dialogTag) {
        // Fails with an exception if no fragment has the tag or it has no view.
        shown(activity, dialogTag).requireView().findViewById(R.id.button_ok).performClick();
        TestState.idle(300);
    }
}
