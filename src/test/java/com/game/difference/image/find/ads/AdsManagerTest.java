/*
 * Checks AdsManager's interstitial pacing and its rewarded-video payout. Each test starts from
 * fresh singletons with the static completed-level counter set to -1, then gets a new manager for
 * the current Application. Interstitial shows are counted from the "Ads" log tag, so the count
 * relies on one message starting with "interstitial" being logged per show.
 */
package com.game.difference.image.find.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.game.difference.image.find.TestState;
import com.game.difference.image.find.bank.BankFragment;
import com.game.difference.image.find.bank.BankPresenter;
import com.game.difference.image.find.prefs.AppSettingsImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    private AdsManager ads;

    @Before
    public void setUp() {
        TestState.reset();
        // The counter is a static field apart from "instance", so TestState.reset() leaves it
        // alone; forcing -1 gives every test the same starting count.
        ReflectionHelpers.setStaticField(AdsManager.class, "completedLevelCount", -1);
        ads = AdsManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void interstitialShowsOnTheFirstAndEveryThirdCompletedLevelOnce() {
        List<Integer> shows = new ArrayList<>();
        for (int level = 1; level <= 7; level++) {
            int before = interstitialsShown();
            ads.onLevelCompleted();
            // Two show calls per level check that a due interstitial is shown only once.
            ads.showInterstitial();
            ads.showInterstitial();
            idle();
            shows.add(interstitialsShown() - before);
        }

        // Shows for levels 1 to 7: level 1, then levels 4 and 7, three levels apart.
        assertEquals(Arrays.asList(1, 0, 0, 1, 0, 0, 1), shows);
    }

    @Test
    public void rewardedVideoGivesTheBankReward() {
        idle();
        assertTrue(ads.isRewardedLoaded());
        // A 100 ms media length with no preparation delay lets the video finish when the looper
        // idles.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));

        ads.showRewardedVideo(new BankPresenter(new BankFragment()));
        idle();

        // 85 is the fresh install's 80 coins plus the 5-coin video reward.
        assertEquals(85, ((AppSettingsImpl) AppSettingsImpl.getInstance()).getGameMoney());
        // After the reward a rewarded ad is loaded again.
        assertTrue(ads.isRewardedLoaded());
    }

    private static int interstitialsShown() {
        int shown = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            if (item.msg.startsWith("interstitial")) shown++;
        }
        return shown;
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
