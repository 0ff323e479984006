/*
 * Robolectric checks of services that keep state in settings: the coin wallet, the reminder flags,
 * the saved language and the sound gate. Each test starts with TestState.reset. The reminder test
 * calls it again mid-test and still expects its flags to be read back.
 */
package com.game.difference.image.find;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;

import com.game.difference.image.find.core.data.repository.locale.LocaleHelper;
import com.game.difference.image.find.interactor.coins.CoinWallet;
import com.game.difference.image.find.prefs.AppSettingsImpl;
import com.game.difference.image.find.reminder.ReminderInteractor;
import com.game.difference.image.find.sound.SoundInteractor;
import com.game.difference.image.find.sound.SoundInteractorImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreServicesTest {

    @Before
    public void setUp() {
        TestState.reset();
    }

    @Test
    public void walletRefusesToOverspendAndSnapshotsShownAndNewValue() {
        CoinWallet wallet = CoinWallet.getInstance();
        assertEquals(80, ((AppSettingsImpl) AppSettingsImpl.getInstance()).getGameMoney());

        // 81 is one more than the 80 held, so spending fails and the balance stays at 80.
        assertFalse(wallet.spendCoins(81));
        assertEquals(80, ((AppSettingsImpl) AppSettingsImpl.getInstance()).getGameMoney());
        assertFalse(wallet.canAfford(81));

        assertTrue(wallet.spendCoins(45));
        // Each snapshot pairs the shown and current values. After spending 45, the first snapshot
        // gives {80, 35}. The next gives {35, 35}, since 35 has now been shown. Adding 4 then
        // gives {35, 39}.
        assertArrayEquals(new int[]{80, 35}, wallet.getCoinsSnapshot());
        assertArrayEquals(new int[]{35, 35}, wallet.getCoinsSnapshot());
        wallet.addCoins(4);
        assertArrayEquals(new int[]{35, 39}, wallet.getCoinsSnapshot());
    }

    @Test
    public void reminderFlagsAreKept() {
        ReminderInteractor reminder = ReminderInteractor.getInstance();
        assertFalse(reminder.shouldShowReminder());
        assertFalse(reminder.isUserSetsRatingForApp());

        reminder.setIsNeededToShowReminder(true);
        reminder.setUserSetsRatingForApp(true);
        // The flags must still read true after this reset, so they are expected to live in stored
        // settings, not in the instance.
        TestState.reset();

        assertTrue(ReminderInteractor.getInstance().shouldShowReminder());
        assertTrue(ReminderInteractor.getInstance().isUserSetsRatingForApp());
    }

    @Test
    public void savedLanguageComesBackThroughLocaleHelper() {
        Context context = RuntimeEnvironment.getApplication();
        ((AppSettingsImpl) AppSettingsImpl.getInstance()).setLocale("ru");

        assertEquals("ru", LocaleHelper.getCurrentLanguage(context));
        // wrapContext must apply the language that was saved through AppSettingsImpl.
        Context wrapped = LocaleHelper.wrapContext(context);
        assertEquals("ru", wrapped.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void soundEffectPlaysOnlyWhileSoundIsOn() {
        List<MediaPlayer> started = new ArrayList<>();
        // Every media source is given a 100 ms length with no preparation delay, and the create
        // listener collects each MediaPlayer made.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> started.add(player));
        SoundInteractor sound = SoundInteractorImpl.getInstance();
        // Drops any players made while the interactor was being built, so only effects are
        // counted.
        started.clear();

        // Sound starts on here, so the first toggle turns it off and the effect creates no player.
        sound.toggleSoundSetting();
        assertFalse(sound.isSoundEnabled());
        sound.playSound(GameConstants.SoundEffect.CLICK_BUTTON);
        assertTrue(started.isEmpty());

        sound.toggleSoundSetting();
        sound.playSound(GameConstants.SoundEffect.CLICK_BUTTON);
        assertEquals(1, started.size());
        assertTrue(started.get(0).isPlaying());

        // the next effect releases the player of the one before
        sound.playSound(GameConstants.SoundEffect.CLICK_BUTTON);
        // END is the state a MediaPlayer reaches once released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(started.get(0)).getState());
        assertTrue(started.get(1).isPlaying());
    }
}
