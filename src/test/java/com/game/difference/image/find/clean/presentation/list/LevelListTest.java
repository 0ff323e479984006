/*
 * Robolectric tests of the level list screen. Each test starts from a fresh install made by
 * Play.newInstall, so the first five levels are open and the wallet holds 80 coins. openList
 * drives ListGameActivity through its lifecycle and idles the main looper before the RecyclerView
 * is read. The card, tapCard and moneyText helpers read the cards and coin label of that same
 * activity, so openList must run first. Coins and level state are checked on screen and also
 * through the AppSettingsImpl and LevelInteractor singletons, which the activity and the tests
 * share.
 */
package com.game.difference.image.find.clean.presentation.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.game.difference.image.find.TestState;
import com.game.difference.image.find.clean.presentation.Play;
import com.game.difference.image.find.clean.presentation.game.GameActivity;
import com.game.difference.image.find.clean.util.view.CircleView;
import com.game.difference.image.find.interactor.coins.CoinWallet;
import com.game.difference.image.find.level.LevelInteractor;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.prefs.AppSettingsImpl;
import com.game.difference.image.find.reminder.ReminderInteractor;
import com.game.difference.image.find.ui.dialog.RateUsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import find.image.difference.game.com.ver.two.R;

@RunWith(RobolectricTestRunner.class)
public class LevelListTest {

    private LevelInteractor levels;
    private ActivityController<ListGameActivity> list;
    private ListGameActivity activity;
    private RecyclerView cards;

    @Before
    public void setUp() {
        Play.newInstall();
        levels = LevelInteractor.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Idles for a second after setup so the adapter has bound its cards; every later helper reads
     * the activity and cards set here.
     */
    private void openList() {
        list = Robolectric.buildActivity(ListGameActivity.class).setup();
        activity = list.get();
        TestState.idle(1000);
        cards = activity.findViewById(R.id.recycler_view);
    }

    /**
     * RecyclerView gives a holder only for a position that is already laid out, so this serves
     * only cards bound on screen.
     */
    private View card(int position) {
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The short idle lets the dialog or started activity that the click causes settle before the
     * test checks it.
     */
    private void tapCard(int position) {
        card(position).performClick();
        TestState.idle(300);
    }

    private String moneyText() {
        return ((TextView) activity.findViewById(R.id.text_money)).getText().toString();
    }

    /**
     * Reads the saved balance directly, which can differ from the coin label until the screen
     * refreshes it.
     */
    private static int coins() {
        return ((AppSettingsImpl) AppSettingsImpl.getInstance()).getGameMoney();
    }

    @Test
    public void showsEightCardsTheFirstFiveOpenWithPicturesAndTheCoins() throws Exception {
        openList();
        int levelCards = 0;
        // Entries numbered -1 are not level cards and are left out of the count.
        for (Level level : ((LevelAdapter) cards.getAdapter()).getLevels()) {
            levelCards += level.getLevelNumber() == -1 ? 0 : 1;
        }
        assertEquals(8, levelCards);
        for (int n = 0; n < 8; n++) {
            assertEquals("Level " + n, ((TextView) card(n).findViewById(R.id.level_number_text)).getText().toString());
            // Levels 0 to 4 have their lock overlay hidden, and levels 5 to 7 show it.
            assertEquals(n < 5 ? View.INVISIBLE : View.VISIBLE, card(n).findViewById(R.id.level_close_layout).getVisibility());
        }
        assertEquals("80", moneyText());

        ImageView picture = card(1).findViewById(R.id.image_top);
        // Sleeping as well as idling gives work outside the main looper time to deliver the
        // picture; this polls up to 500 rounds of 20 ms before requiring it.
        for (int wait = 0; wait < 500 && picture.getDrawable() == null; wait++) {
            Thread.sleep(20);
            TestState.idle(20);
        }
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void openLevelStartsItsGame() {
        openList();
        tapCard(2);
        Intent game = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(2, game.getIntExtra("com.game.difference.image.find.tutorial.activity.level_number", -1));
    }

    @Test
    public void lockedLevelOpensFor45Coins() {
        openList();
        tapCard(6);
        Play.confirm(activity, "DIALOG_OPEN_LEVEL");

        // 80 coins minus the 45 the level costs leaves 35.
        assertEquals(35, coins());
        assertTrue(levels.getLevel(6).isOpen());
        // The card unlocks at once, while the coin label is checked only after a two-second idle.
        assertEquals(View.INVISIBLE, card(6).findViewById(R.id.level_close_layout).getVisibility());
        TestState.idle(2000);
        assertEquals("35", moneyText());
    }

    @Test
    public void lockedLevelWithTooFewCoinsLeadsToTheBankAndBackClosesTheBankFirst() {
        // Leaves 40 coins, fewer than the 45 needed, so the purchase is refused and nothing is
        // spent.
        CoinWallet.getInstance().spendCoins(40);
        openList();
        tapCard(6);
        Play.confirm(activity, "DIALOG_OPEN_LEVEL");

        assertEquals(40, coins());
        assertFalse(levels.getLevel(6).isOpen());
        Play.confirm(activity, "DIALOG_LOW_MONEY");
        assertNotNull(Play.shown(activity, "BankFragment"));

        // The first back only removes the bank, and the second finishes the activity.
        activity.onBackPressed();
        TestState.idle(300);
        assertNull(Play.shown(activity, "BankFragment"));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returningFromTheFifthLevelShowsItsStarsTheUnlockedLevelAndTheRateDialog() throws Exception {
        // Level 5 is locked on a new install, so it is opened here before its card is tapped.
        levels.openLevel(5);
        openList();
        tapCard(5);
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        // The list is paused and stopped, as happens when the game covers it, and is later
        // restarted so its return path runs again.
        list.pause().stop();

        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();
        CircleView top = game.get().findViewById(R.id.imageViewTop);
        Play.showPictures(top, game.get().findViewById(R.id.imageViewBottom));
        TestState.idle(1000);
        // The five differences of level 5 in picture pixels; tapping all of them completes the
        // level.
        int[][] level5 = {{420, 260}, {290, 230}, {190, 110}, {100, 370}, {580, 390}};
        for (int[] point : level5) {
            Play.tap(top, point[0], point[1]);
        }
        TestState.idle(2500);
        game.get().findViewById(R.id.button_choose_next_level).performClick();
        game.pause().stop().destroy();
        // Restarting the list makes it show the finished level's stars, the unlocked level and the
        // coins again.
        list.restart().start().resume();
        TestState.idle(1000);

        int[] stars = {R.id.star_view_1, R.id.star_view_2, R.id.star_view_3, R.id.star_view_4, R.id.star_view_5};
        for (int star : stars) {
            ImageView view = card(5).findViewById(star);
            assertEquals(R.drawable.ic_lans_open, Shadows.shadowOf(view.getDrawable()).getCreatedFromResId());
        }
        assertEquals(View.INVISIBLE, card(6).findViewById(R.id.level_close_layout).getVisibility());
        assertFalse(levels.isLevelPending());
        // 84 is four more than the 80 a new install starts with.
        assertEquals("84", moneyText());
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateUsDialog && rate.isShowing());
    }

    @Test
    public void rateDialogLowStarsShowFeedbackHighStarsOpenTheStoreLaterRecordsNoRating() {
        ReminderInteractor reminder = ReminderInteractor.getInstance();
        // Arming the reminder makes the next list shown open the rate dialog.
        reminder.setIsNeededToShowReminder(true);
        openList();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(2);
        // A rating of 2 replaces the rate dialog with a feedback dialog that carries the dislike
        // message.
        TestState.idle(300);
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.tutorial_user_did_not_like_the_application),
                ((TextView) feedback.findViewById(R.id.tv_message)).getText().toString());
        assertFalse(rate.isShowing());
        assertTrue(reminder.isUserSetsRatingForApp());
        assertFalse(reminder.shouldShowReminder());

        // Each round rearms the reminder and pauses and resumes the list so that a new rate dialog
        // appears.
        reminder.setIsNeededToShowReminder(true);
        list.pause().resume();
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rating_bar)).setRating(5);
        // Five stars open the store page of this app's own package.
        Intent store = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        reminder.setIsNeededToShowReminder(true);
        list.pause().resume();
        // Later closes the dialog without recording that the user rated the app.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_later).performClick();
        assertFalse(reminder.isUserSetsRatingForApp());
    }
}
