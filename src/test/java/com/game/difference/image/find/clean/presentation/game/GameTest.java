/*
 * Plays levels in GameActivity on a fresh install built by Play.newInstall(). play() starts the
 * activity for a level, draws until both pictures are ready and lets one second pass. Tests then
 * tap picture pixels from the bundled level 1 and check the results stored through
 * LevelInteractor, the coin balance and the dialogs and layouts shown: linked zoom, found points,
 * the three-miss dialog, hints with and without enough coins, level completion and the last level.
 */
package com.game.difference.image.find.clean.presentation.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import com.game.difference.image.find.TestState;
import com.game.difference.image.find.clean.presentation.Play;
import com.game.difference.image.find.clean.util.view.CircleView;
import com.game.difference.image.find.interactor.coins.CoinWallet;
import com.game.difference.image.find.level.LevelInteractor;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.prefs.AppSettingsImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import find.image.difference.game.com.ver.two.R;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /** Level 1's differences in res/xml/point_record.xml, in picture pixels. */
    private static final int[][] LEVEL_1 = {{110, 110}, {140, 350}, {440, 210}, {600, 330}, {600, 150}};

    private LevelInteractor levels;
    private GameActivity activity;
    private CircleView top;
    private CircleView bottom;

    @Before
    public void setUp() {
        Play.newInstall();
        levels = LevelInteractor.getInstance(RuntimeEnvironment.getApplication());
    }

    private void play(int levelNumber) throws InterruptedException {
        activity = Robolectric.buildActivity(GameActivity.class,
                GameActivity.createIntent(RuntimeEnvironment.getApplication(), levelNumber, levelNumber)).setup().get();
        top = activity.findViewById(R.id.imageViewTop);
        bottom = activity.findViewById(R.id.imageViewBottom);
        Play.showPictures(top, bottom);
        TestState.idle(1000);
    }

    private void askForHint() {
        activity.findViewById(R.id.image_help).performClick();
        TestState.idle(300);
        Play.confirm(activity, "DIALOG_OPEN_POINT");
    }

    private static int coins() {
        return ((AppSettingsImpl) AppSettingsImpl.getInstance()).getGameMoney();
    }

    @Test
    public void showsTheLevelInTwoPicturesThatFollowEachOthersZoomAndBackLeaves() throws Exception {
        play(1);
        assertEquals("Level 1", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        // The scale before any zoom, fitted to the view.
        float fitted = bottom.getScale();

        long first = SystemClock.uptimeMillis();
        // Two quick taps 100 ms apart at view point (100, 100) make a double tap on the top
        // picture.
        top.dispatchTouchEvent(MotionEvent.obtain(first, first, MotionEvent.ACTION_DOWN, 100, 100, 0));
        top.dispatchTouchEvent(MotionEvent.obtain(first, first + 30, MotionEvent.ACTION_UP, 100, 100, 0));
        TestState.idle(100);
        long second = SystemClock.uptimeMillis();
        top.dispatchTouchEvent(MotionEvent.obtain(second, second, MotionEvent.ACTION_DOWN, 100, 100, 0));
        top.dispatchTouchEvent(MotionEvent.obtain(second, second + 30, MotionEvent.ACTION_UP, 100, 100, 0));
        // Real time passes and frames are drawn so the zoom that follows the double tap has taken
        // effect before the scales are read.
        Thread.sleep(600);
        Play.drawFrames(top, bottom, 10);

        assertTrue(top.getScale() > fitted);
        // The bottom picture follows the top one's scale and centre exactly.
        assertEquals(top.getScale(), bottom.getScale(), 0.0001f);
        assertEquals(top.getCenter(), bottom.getCenter());

        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOnADifferenceInEitherPictureMarksItFoundAndStoresIt() throws Exception {
        play(1);
        // Point 1 is tapped on the bottom picture and point 4 on the top one; both count and both
        // are stored.
        Play.tap(bottom, 140, 350);
        Play.tap(top, 600, 150);

        Level stored = levels.getLevel(1);
        assertTrue(stored.getPoints()[1].isVisible());
        assertTrue(stored.getPoints()[4].isVisible());
        assertEquals(2, levels.getVisiblePointsOfLevel(stored).size());
    }

    @Test
    public void thirdMissInARowShowsTheTooManyClicksDialog() throws Exception {
        play(1);
        // Two misses, then a hit that resets the count, then two more misses (one on the bottom
        // picture) leave the count at two, so no dialog yet.
        Play.tap(top, 300, 500);
        Play.tap(top, 300, 500);
        Play.tap(top, 110, 110);
        Play.tap(bottom, 300, 500);
        Play.tap(top, 300, 500);
        assertNull(Play.shown(activity, "DIALOG_FAST_CLICK"));

        // The third miss in a row opens the dialog; only the single hit is stored.
        Play.tap(top, 300, 500);
        assertNotNull(Play.shown(activity, "DIALOG_FAST_CLICK"));
        assertEquals(1, levels.getVisiblePointsOfLevel(levels.getLevel(1)).size());
    }

    @Test
    public void hintSpendsTenCoinsAndRevealsTheNextPoint() throws Exception {
        play(1);
        Play.tap(top, 110, 110);
        askForHint();

        // 80 starting coins - 10 for the hint = 70.
        assertEquals(70, coins());
        // With point 0 found, the hint reveals point 1, the next unfound one.
        assertTrue(levels.getLevel(1).getPoints()[1].isVisible());
        assertEquals(2, levels.getVisiblePointsOfLevel(levels.getLevel(1)).size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths: the texts on the way show whole
    public void hintWithTooFewCoinsLeadsToTheBankAndBackClosesTheBankFirst() throws Exception {
        // Leaves 5 coins, fewer than the 10 a hint costs.
        CoinWallet.getInstance().spendCoins(75);
        play(1);
        assertEquals(1, ((TextView) activity.findViewById(R.id.text_hint_coast)).getLineCount());
        askForHint();

        // No coins spent and no point revealed.
        assertEquals(5, coins());
        assertTrue(levels.getVisiblePointsOfLevel(levels.getLevel(1)).isEmpty());
        View dialog = Play.shown(activity, "DIALOG_LOW_MONEY").requireView();
        assertEquals(1, ((TextView) dialog.findViewById(R.id.header_text)).getLineCount());
        Play.confirm(activity, "DIALOG_LOW_MONEY");
        assertNotNull(Play.shown(activity, "BankFragment"));
        TestState.idle(100);
        TextView watch = activity.findViewById(R.id.text_button_bank_watch_video);
        assertTrue(watch.getLineCount() <= watch.getMaxLines());

        // Back first pops the bank's back-stack entry, leaving the game open.
        activity.onBackPressed();
        TestState.idle(300);
        assertNull(Play.shown(activity, "BankFragment"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fifthPointCompletesTheLevelAndOpensTheNextLockedOne() throws Exception {
        play(1);
        for (int[] point : LEVEL_1) {
            Play.tap(top, point[0], point[1]);
        }
        TestState.idle(2500);

        // 84 is the 80 starting coins plus the 4 the finished level pays.
        assertEquals(84, coins());
        assertTrue(levels.getLevel(1).isComplete());
        // Levels 0 to 4 start open, so finishing level 1 opens level 5, the first locked one, and
        // leaves 6 locked.
        assertTrue(levels.getLevel(5).isOpen());
        assertFalse(levels.getLevel(6).isOpen());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.level_complete_layout).getVisibility());
        View next = activity.findViewById(R.id.button_choose_next_level);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void completingTheLastLevelLeftShowsTheAllDoneLayout() throws Exception {
        // Every other level is marked open and complete so level 1 is the only one left.
        for (Level level : levels.getLevels()) {
            if (level.getLevelNumber() != 1) {
                level.setOpen(true);
                level.setComplete(true);
                levels.updateLevel(level);
            }
        }
        play(1);
        for (int i = 0; i < 4; i++) {
            Play.tap(top, LEVEL_1[i][0], LEVEL_1[i][1]);
        }
        // Four taps find points 0 to 3 and the hint reveals point 4, completing the level.
        askForHint();

        assertTrue(levels.getLevel(1).isComplete());
        assertEquals(View.GONE, activity.findViewById(R.id.level_complete_layout).getVisibility());
        // When no level is left, the all-done layout replaces the level-complete one.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.complate_game_layout).getVisibility());
        activity.findViewById(R.id.btn_download).performClick();
        // The download button starts an activity whose data is the store link.
        Intent store = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=spot.the.difference.game", store.getDataString());
    }
}
