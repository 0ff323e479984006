/*
 * Drives the settings screen of StartActivity: setUp opens it by clicking the settings entry, and
 * the tests flip the sound and music switches, pick a language and use the rate and close buttons,
 * checking SoundInteractorImpl's flags, which picture each switch was made from, the saved
 * language, the texts on screen and the fragments still attached. Each click idles the main looper
 * so fragment changes and posted work finish before the asserts.
 */
package com.game.difference.image.find.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.game.difference.image.find.GameConstants;
import com.game.difference.image.find.TestState;
import com.game.difference.image.find.clean.presentation.start.StartActivity;
import com.game.difference.image.find.core.data.repository.locale.LocaleHelper;
import com.game.difference.image.find.language.LanguageFragment;
import com.game.difference.image.find.sound.SoundInteractorImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import find.image.difference.game.com.ver.two.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private StartActivity activity;

    @Before
    public void setUp() {
        TestState.reset();
        // isUserMovingInGame is a static flag, so it is cleared before the activity starts instead
        // of being left as another test set it.
        GameConstants.isUserMovingInGame = false;
        // Gives every media source a duration so ShadowMediaPlayer accepts the app's sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Every test starts with settings already open.
        click(R.id.setting_layout);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int picture(int id) {
        // getCreatedFromResId gives the drawable resource the picture came from, so a switch's
        // state is read as button_switch_on or button_switch_off.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void switchesTurnSoundAndMusicOffAndBackOnWithTheirPictures() {
        SoundInteractorImpl sound = (SoundInteractorImpl) SoundInteractorImpl.getInstance();
        assertEquals(R.drawable.button_switch_on, picture(R.id.sound_image));

        click(R.id.sound_image);
        assertFalse(sound.isSoundEnabled());
        assertEquals(R.drawable.button_switch_off, picture(R.id.sound_image));
        click(R.id.sound_image);
        assertTrue(sound.isSoundEnabled());
        assertEquals(R.drawable.button_switch_on, picture(R.id.sound_image));

        click(R.id.music_image);
        assertFalse(sound.isMusicEnabled());
        assertEquals(R.drawable.button_switch_off, picture(R.id.music_image));
        // Turning music off leaves the sound switch alone.
        assertEquals(R.drawable.button_switch_on, picture(R.id.sound_image));
    }

    @Test
    public void pickingRussianSavesItAndRelabelsMenuAndSettings() {
        click(R.id.setting_language_layout);
        FragmentManager fragments = activity.getSupportFragmentManager();
        RecyclerView list = activity.findViewById(R.id.rv_layout);
        // Two languages are listed, English first and checked as the current one.
        assertEquals(2, list.getAdapter().getItemCount());
        View english = list.getChildAt(0);
        View russian = list.getChildAt(1);
        assertEquals("English", ((TextView) english.findViewById(R.id.language_name)).getText());
        assertTrue(((RadioButton) english.findViewById(R.id.language_selected)).isChecked());
        assertFalse(((RadioButton) russian.findViewById(R.id.language_selected)).isChecked());

        // the current language changes nothing
        english.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The language list stays open after the current language is clicked.
        assertNotNull(fragments.findFragmentByTag(LanguageFragment.class.getSimpleName()));
        assertEquals("Play", text(R.id.text_button_start));

        russian.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ru", LocaleHelper.getCurrentLanguage(activity));
        // Picking Russian saves "ru", closes the language list and relabels the open screen at
        // once.
        assertNull(fragments.findFragmentByTag(LanguageFragment.class.getSimpleName()));
        assertEquals("Играть", text(R.id.text_button_start));
        assertEquals("Звук", text(R.id.text_sound_settings));

        // and the next start opens in it
        StartActivity next = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A new StartActivity reads the saved language, so it starts in Russian too.
        assertEquals("Играть", ((TextView) next.findViewById(R.id.text_button_start)).getText().toString());
    }

    @Test
    public void rateOfflineShowsNoInternetDialogOnlineOpensTheMarketAndCloseLeaves() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        FragmentManager fragments = activity.getSupportFragmentManager();
        // With no active network, rate is answered by the no-internet dialog, which OK closes.
        shadowOf(network).setDefaultNetworkActive(false);
        click(R.id.setting_rate_layout);
        assertNotNull(fragments.findFragmentByTag("DIALOG_NO_INTERNET"));
        click(R.id.button_ok);
        assertNull(fragments.findFragmentByTag("DIALOG_NO_INTERNET"));

        shadowOf(network).setDefaultNetworkActive(true);
        click(R.id.button_rate_next);
        // getNextStartedActivity gives the intent the activity started, here the market page for
        // this app's package.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());

        click(R.id.button_cancel);
        // Cancel closes the settings fragment itself.
        assertNull(fragments.findFragmentByTag(SettingsFragment.class.getSimpleName()));
    }
}
