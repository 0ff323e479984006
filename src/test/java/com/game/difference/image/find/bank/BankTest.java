/*
 * Drives the bank overlay on top of a real ListGameActivity. setUp() gives each test fresh
 * singletons, turns music off, starts the activity and moves the clock one second past the bank's
 * tap guard. openBank() adds the fragment with a back-stack entry under its simple class name and
 * idles so the commit runs. Purchases, the video reward and its ten-minute countdown are then
 * checked through the balance in AppSettingsImpl, the views' text and enabled state, and a count
 * of media players created.
 */
package com.game.difference.image.find.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.game.difference.image.find.GameConstants;
import com.game.difference.image.find.TestState;
import com.game.difference.image.find.clean.presentation.list.ListGameActivity;
import com.game.difference.image.find.prefs.AppSettingsImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import find.image.difference.game.com.ver.two.R;

/** The bank overlay, opened from the level list as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class BankTest {

    /** The time left just after a watch: the presenter reads the wall clock, which runs on. */
    private static final String TEN_MINUTES_LEFT = "00:(10:00|09:5\\d)";

    private ActivityController<ListGameActivity> controller;
    private ListGameActivity activity;
    /**
     * Incremented by the shadow player's create listener, once per MediaPlayer made, so a played
     * sound shows as a +1.
     */
    private int soundsStarted;

    @Before
    public void setUp() {
        TestState.reset();
        // A 100 ms track with no preparation delay lets short sounds complete on idle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> soundsStarted++);
        // Robolectric's media player never ends a looping track, so the list's music stays off.
        settings().setMusicEnabled(false);
        // setup() runs create, start and resume, so the fragment container exists before
        // openBank().
        controller = Robolectric.buildActivity(ListGameActivity.class).setup();
        activity = controller.get();
        // The bank ignores taps within 0.7 s of the last one, and of the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void showsTheFourPacksWithAmountsAndPrices() {
        LinearLayout items = openBank().getView().findViewById(R.id.bank_item_layout);

        assertEquals(4, items.getChildCount());
        // Coin amount and price label of each row, in the order the rows are laid out.
        String[][] packs = {{"100", "$ 1.49"}, {"300", "$ 3.49"}, {"750", "$ 7.49"}, {"1200", "$ 14.59"}};
        for (int i = 0; i < 4; i++) {
            assertEquals(packs[i][0], text(items.getChildAt(i), R.id.text_coin_sum));
            assertEquals(packs[i][1], text(items.getChildAt(i), R.id.text_coin_buy_sum));
        }
    }

    @Test
    public void buyEndsUnpaidWithTheButtonsUnlocked() {
        BankFragment bank = openBank();
        // Row 1 is the 300-coin pack; no purchase callback arrives, so the balance stays at the
        // starting 80 and the click lock has to be released again.
        buy(bank, 1);

        assertEquals(80, settings().getGameMoney());
        assertTrue(BankItemView.canClick);
        assertTrue(bank.getView().findViewById(R.id.button_cancel).isClickable());
    }

    @Test
    public void paidPurchaseAddsTheCoinsFliesTheCoinToTheBalanceAndPlaysTheSound() {
        BankFragment bank = openBank();
        // Row 2 is the 750-coin pack, matching the product id delivered below.
        buy(bank, 2);
        int sounds = soundsStarted;

        // Delivers the purchase result the store would send for that product.
        activity.onProductPurchased("coins_buy_750", null);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The flying coin is the last view added to the content frame.
        View coin = content.getChildAt(content.getChildCount() - 1);
        Animation flight = coin.getAnimation();
        // Two seconds let the flight end and the coin view be removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // 80 starting coins + 750 = 830.
        assertEquals(830, settings().getGameMoney());
        assertEquals(sounds + 1, soundsStarted);
        assertNull(coin.getParent());
        Transformation end = new Transformation();
        // Evaluates the animation at its last moment, start time plus start offset plus duration,
        // to get the final matrix.
        flight.getTransformation(flight.getStartTime() + flight.getStartOffset() + flight.getDuration(), end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        // m[2] and m[5] are the matrix's x and y translation; the coin's centre plus that offset
        // must end within 1 px of the balance target.
        assertEquals(GameConstants.animationCoinsFinishPlaceX, coin.getX() + coin.getWidth() / 2 + m[2], 1);
        assertEquals(GameConstants.animationCoinsFinishPlaceY, coin.getY() + coin.getHeight() / 2 + m[5], 1);
    }

    @Test
    public void watchVideoGivesFiveCoinsAndStartsTheCountdown() {
        BankFragment bank = openBank();
        bank.getView().findViewById(R.id.button_bank_watch_video).performClick();
        idle();
        // 80 + 5 = 85 once the video's reward is paid.
        assertEquals(85, settings().getGameMoney());

        // The video plays over the screen, which resumes when it closes.
        controller.pause().resume();
        idle();

        assertFalse(bank.getView().findViewById(R.id.button_bank_watch_video).isEnabled());
        assertTrue(text(bank.getView(), R.id.text_button_bank_watch_video).matches(TEN_MINUTES_LEFT));
    }

    @Test
    public void aSecondWatchInsideTheTenMinutesIsNotOfferedUntilTheTimeIsUp() {
        View first = openBank().getView();
        first.findViewById(R.id.button_bank_watch_video).performClick();
        idle();
        // The first bank is closed so the second open builds a new fragment and view.
        first.findViewById(R.id.button_cancel).performClick();
        idle();

        BankFragment bank = openBank();
        View watch = bank.getView().findViewById(R.id.button_bank_watch_video);
        // A real touch: performClick would run the click listener even on a disabled view, while
        // touch dispatch respects the disabled state.
        tap(watch);
        idle();
        // Still 85, so the second tap paid nothing.
        assertEquals(85, settings().getGameMoney());
        assertFalse(watch.isEnabled());
        assertTrue(text(bank.getView(), R.id.text_button_bank_watch_video).matches(TEN_MINUTES_LEFT));

        // 601 s is one second past the ten-minute wait, after which the button is enabled and
        // shows its normal label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        assertTrue(watch.isEnabled());
        assertEquals(activity.getString(R.string.ad_watch_reward_video_button),
                text(bank.getView(), R.id.text_button_bank_watch_video));
    }

    @Test
    public void cancelClosesTheBank() {
        openBank().getView().findViewById(R.id.button_cancel).performClick();
        idle();

        // The tag "BankFragment" is the simple class name used when the fragment is added.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("BankFragment"));
    }

    private BankFragment openBank() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // The back-stack entry is what cancel and back pop to close the bank.
        transaction.addToBackStack(null);
        transaction.add(R.id.fragment_container, BankFragment.create(), BankFragment.class.getSimpleName());
        transaction.commit();
        // commit() is asynchronous; idling the main looper runs the transaction before the lookup.
        idle();
        return (BankFragment) activity.getSupportFragmentManager().findFragmentByTag("BankFragment");
    }

    private void buy(BankFragment bank, int pack) {
        LinearLayout items = bank.getView().findViewById(R.id.bank_item_layout);
        items.getChildAt(pack).findViewById(R.id.button_buy).performClick();
        idle();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same instant at (1, 1), inside the view, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static AppSettingsImpl settings() {
        return (AppSettingsImpl) AppSettingsImpl.getInstance();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
