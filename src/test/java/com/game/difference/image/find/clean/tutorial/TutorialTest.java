/*
 * End-to-end Robolectric tests of the first-run tutorial, from the launcher through level 0, the
 * tutorial level list, level 1 and the rate dialog. A LevelServer runs for each test on the port
 * given by the levels.server.port system property. TutorialInteractor.create gives the step
 * counter that the tests set and read, and -1 marks the tutorial as finished. launch starts
 * whatever activity the manifest marks as launcher, next follows each started intent into a real
 * activity, and tapToPlay and tap drive the game screen as a user would. Progress is checked
 * through the step counter, the found points in LevelInteractor, the coin wallet and the analytics
 * calls written to the log.
 */
package com.game.difference.image.find.clean.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.game.difference.image.find.TestState;
import com.game.difference.image.find.clean.presentation.start.StartActivity;
import com.game.difference.image.find.clean.tutorial.presentation.list.ListGameTutorialActivity;
import com.game.difference.image.find.clean.tutorial.presentation.tutorial.TutorialActivity;
import com.game.difference.image.find.clean.util.view.CircleView;
import com.game.difference.image.find.interactor.coins.CoinWallet;
import com.game.difference.image.find.level.LevelInteractor;
import com.game.difference.image.find.tutorial.domain.TutorialInteractor;
import com.game.difference.image.find.ui.dialog.RateUsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import find.image.difference.game.com.ver.two.R;
import levelserver.LevelServer;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    // level 0's differences in picture pixels (res/xml/point_record.xml); the tutorial leads to [1]
    private static final int[][] LEVEL_0 = {{560, 270}, {430, 250}, {110, 90}, {540, 100}, {180, 440}};
    /**
     * Level 1's five differences in picture pixels, tapped once the tutorial moves on to that
     * level.
     */
    private static final int[][] LEVEL_1 = {{110, 110}, {140, 350}, {440, 210}, {600, 330}, {600, 150}};

    private final LevelServer server = new LevelServer();
    /**
     * Set before an activity is launched to begin the tutorial at a chosen step.
     */
    private TutorialInteractor steps;

    @Before
    public void setUp() throws IOException {
        TestState.reset();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        server.start(Integer.getInteger("levels.server.port"));
        steps = TutorialInteractor.create();
    }

    @After
    public void tearDown() {
        server.stop();
    }



    /** Starts the launcher activity of the manifest, as Android does. */
    private static Activity launch() throws ClassNotFoundException {
        // Resolving the launcher through the package manager tests the manifest's entry point
        // instead of naming an activity.
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /**
     * Fails unless the last activity started from from targets expected, then builds that activity
     * from the same intent so that its extras carry over.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The tap-to-play screen after the level table is filled, tapped. */
    private static TutorialActivity tapToPlay() throws Exception {
        Activity start = launch();
        // The tap-to-play container appears only after the level table is filled, so the test
        // waits for it before checking that the overlay is gone.
        TestState.waitFor(() -> start.findViewById(R.id.container_tutorial) != null);
        assertEquals(View.GONE, start.findViewById(R.id.db_populate).getVisibility());
        start.findViewById(R.id.container_tutorial).performClick();
        TutorialActivity game = next(start, TutorialActivity.class);
        CircleView top = game.findViewById(R.id.imageViewTop);
        // a frame is drawn once the picture is decoded: that is when the image view is ready
        TestState.waitFor(() -> {
            top.draw(new Canvas(Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888)));
            return top.isReady();
        });
        return game;
    }

    /** A finger on the top picture at these picture pixels, as the user taps it. */
    private static void tap(Activity game, int[] point) {
        CircleView view = game.findViewById(R.id.imageViewTop);
        // sourceToViewCoord maps picture pixels to view pixels, so the tap hits the same picture
        // point whatever the view's scale.
        PointF at = view.sourceToViewCoord(point[0], point[1]);
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 10 ms later at one spot make a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, at.x, at.y, 0));
        // The 800 ms idle lets the tap's effects settle before the next tap or check.
        TestState.idle(800);
    }

    /**
     * Counts the points of the level already marked found in saved state.
     */
    private static int found(int level) {
        LevelInteractor levels = LevelInteractor.getInstance(RuntimeEnvironment.getApplication());
        return levels.getVisiblePointsOfLevel(levels.getLevel(level)).size();
    }

    private static String shownMessage(Activity game) {
        TextView message = game.findViewById(R.id.message_top);
        // Returns null when the message view is not shown.
        return message.isShown() ? message.getText().toString() : null;
    }

    private static List<String> analyticsEvents() {
        List<String> events = new ArrayList<>();
        // Each FirebaseAnalytics log line is split on spaces, and its second word is taken as the
        // event name, in logged order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg.split(" ")[1]);
        }
        return events;
    }

    @Test
    public void firstStartShowsTapToPlayAndATapOpensLevel0AtStep0() throws Exception {
        TutorialActivity game = tapToPlay();

        // A fresh install begins at step 0, with level 0 opened without a current level extra.
        assertEquals(0, steps.getCurStepTutorial());
        assertFalse(game.getIntent().hasExtra("current level"));
        assertEquals(game.getString(R.string.tutorial_step_zero_message), shownMessage(game));
        assertEquals(View.VISIBLE, game.findViewById(R.id.click_interceptor).getVisibility());
        assertEquals(0, found(0));
    }

    @Test
    public void steps0To3AdvanceByTheTapsTheTutorialAsksFor() throws Exception {
        TutorialActivity game = tapToPlay();
        View interceptor = game.findViewById(R.id.click_interceptor);

        // At step 0, a click on the interceptor moves the tutorial to step 1.
        interceptor.performClick();
        assertEquals(1, steps.getCurStepTutorial());
        assertEquals(game.getString(R.string.tutorial_look_narrowly), shownMessage(game));

        // Another difference and a miss both leave the tutorial at step 1 with nothing found; only
        // LEVEL_0[1], the point the tutorial leads to, counts here.
        tap(game, LEVEL_0[0]);
        tap(game, new int[]{300, 400});
        assertEquals(1, steps.getCurStepTutorial());
        assertEquals(0, found(0));

        tap(game, LEVEL_0[1]);
        assertEquals(2, steps.getCurStepTutorial());
        assertEquals(1, found(0));
        assertEquals(game.getString(R.string.tutorial_user_find_first_difference), shownMessage(game));

        // The interceptor again moves past the message, to step 3 and the free-help offer.
        interceptor.performClick();
        assertEquals(3, steps.getCurStepTutorial());
        assertEquals(game.getString(R.string.tutorial_free_help_to_the_user), shownMessage(game));
        // the arrow stands above the help button, not over its word
        int[] arrow = new int[2];
        int[] help = new int[2];
        View arrowView = game.findViewById(R.id.cursor_hint);
        arrowView.getLocationInWindow(arrow);
        game.findViewById(R.id.image_help).getLocationInWindow(help);
        assertTrue(arrowView.getHeight() > 0 && arrow[1] + arrowView.getHeight() <= help[1]);

        // The free hint finds a second point and moves to step 4 without spending anything, so the
        // wallet still shows the 80 it started with.
        game.findViewById(R.id.image_help).performClick();
        assertEquals(4, steps.getCurStepTutorial());
        assertEquals(2, found(0));
        assertEquals(80, CoinWallet.getInstance().getCoinsSnapshot()[1]);
        // The analytics events must match this list in order.
        assertEquals(List.of("tutorial_begin", "StepTutorialFirstPointWithCursor",
                "StepTutorialMesAfterFirstPoint", "StepTutorialFreeHint"), analyticsEvents());
    }

    @Test
    public void afterTheFreeHintTheHelpButtonCostsCoins() throws Exception {
        // Starting at step 3 goes straight to the free-hint offer.
        steps.setCurStepTutorial(3);
        TutorialActivity game = tapToPlay();
        View help = game.findViewById(R.id.image_help);

        // The first hint is free and finds one point.
        help.performClick();
        assertEquals(4, steps.getCurStepTutorial());
        assertEquals(1, found(0));
        TestState.idle(800);

        // Once the free hint is used, the help button asks for confirmation in the
        // DIALOG_OPEN_POINT fragment.
        help.performClick();
        TestState.idle(100);
        View dialog = game.getSupportFragmentManager().findFragmentByTag("DIALOG_OPEN_POINT").requireView();
        dialog.findViewById(R.id.button_ok).performClick();
        TestState.idle(100);
        assertEquals(2, found(0));
        // Confirming finds the second point and takes 10 coins, from 80 down to 70.
        assertEquals(70, CoinWallet.getInstance().getCoinsSnapshot()[1]);
    }

    @Test
    public void level0ThenOnlyLevel1ThenTheRateDialogCompleteTheTutorial() throws Exception {
        // Step 4 lets level 0 be played freely, so all five of its differences can be tapped in
        // turn.
        steps.setCurStepTutorial(4);
        TutorialActivity game = tapToPlay();
        for (int[] point : LEVEL_0) {
            tap(game, point);
        }
        assertEquals(View.VISIBLE, game.findViewById(R.id.level_complete_layout).getVisibility());
        game.findViewById(R.id.button_choose_next_level).performClick();

        ListGameTutorialActivity list = next(game, ListGameTutorialActivity.class);
        TestState.idle(1000);
        RecyclerView cards = list.findViewById(R.id.recycler_view);
        // While the tutorial wants level 1, tapping card 2 starts nothing.
        cards.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        TestState.idle(800);
        // The idle lets the response to the first tap finish before card 1 is tapped.
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();

        TutorialActivity level1 = next(list, TutorialActivity.class);
        TestState.idle(100);
        // Opening level 1 from the list moves the tutorial to step 5.
        assertEquals(5, steps.getCurStepTutorial());
        CircleView top = level1.findViewById(R.id.imageViewTop);
        // Uses the same readiness wait as tapToPlay, because this screen is built by next and not
        // by tapToPlay.
        TestState.waitFor(() -> {
            top.draw(new Canvas(Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888)));
            return top.isReady();
        });
        for (int[] point : LEVEL_1) {
            tap(level1, point);
        }
        level1.findViewById(R.id.button_choose_next_level).performClick();

        ListGameTutorialActivity rateList = next(level1, ListGameTutorialActivity.class);
        TestState.idle(1000);
        // Returning to the list after level 1 shows the rate dialog and leaves the step counter at
        // -1.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateUsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(-1, steps.getCurStepTutorial());
        assertTrue(analyticsEvents().containsAll(List.of("StepTutorialUserMustChooseLvl2",
                "StepTutorialSecondLevel", "StepTutorialUserRateApp", "tutorial_complete")));

        // three stars or fewer: the dislike message
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rating_bar)).setRating(2);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals(rateList.getString(R.string.tutorial_user_did_not_like_the_application), message.getText().toString());
    }

    @Test
    public void aCompletedTutorialStartsAtTheMainMenu() throws Exception {
        // With the tutorial finished, the launcher forwards to StartActivity and closes itself.
        steps.setCurStepTutorial(-1);
        Activity start = launch();

        assertEquals(StartActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void backOnTheTutorialListClosesTheBankFirst() {
        steps.setCurStepTutorial(-1);
        AppCompatActivity list = Robolectric.buildActivity(ListGameTutorialActivity.class).setup().get();
        TestState.idle(1000);
        // The plus button beside the coins opens the bank as one back-stack entry.
        list.findViewById(R.id.money_button_plus).performClick();
        TestState.idle(100);
        assertEquals(1, list.getSupportFragmentManager().getBackStackEntryCount());

        // The first back pops the bank and keeps the list open; only the second back finishes it.
        list.onBackPressed();
        TestState.idle(100);
        assertEquals(0, list.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(list.isFinishing());

        list.onBackPressed();
        assertTrue(list.isFinishing());
    }
}
