/*
 * Carries out SettingsFragment's actions: closing by popping the back stack, adding
 * LanguageFragment on top, logging a rate event before opening the store page or a no-internet
 * dialog, and flipping the sound and music settings. Sound state lives in the SoundInteractorImpl
 * singleton. After each change this class reads that state to choose the switch-on or switch-off
 * drawable and passes it to the fragment's setters. refreshIcons does the same for both switches
 * without changing anything, and runs while the view is being built.
 */
package com.game.difference.image.find.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.AppUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.appsflyer.AppsFlyerLib;
import com.game.difference.image.find.App;
import com.game.difference.image.find.GameConstants.SoundEffect;
import com.game.difference.image.find.sound.SoundInteractor;
import com.game.difference.image.find.sound.SoundInteractorImpl;
import com.game.difference.image.find.language.LanguageFragment;
import com.game.difference.image.find.analytics.AppsFlyerEvents;
import com.game.difference.image.find.dialog.DialogHelper;

import find.image.difference.game.com.ver.two.R;

import java.util.HashMap;

/**
 * Every method casts view to SettingsFragment, so none may run after detach.
 */
public class SettingsPresenterImpl
        implements SettingsPresenter {

    private SoundInteractor soundInteractor;
    private SettingsView view;

    /**
     * Keeps only the view and the shared sound singleton. Activity lookups wait until each action
     * runs.
     */
    SettingsPresenterImpl(SettingsView view) {
        this.view = view;
        soundInteractor = SoundInteractorImpl.getInstance();
    }

    public void detach() {
        if (view != null) {
            view = null;
        }
    }

    /**
     * Pops whatever entry is on top of the host activity's back stack.
     */
    public void closeSettings() {
        soundInteractor.playSound(SoundEffect.CLICK_BUTTON);

        ((SettingsFragment) this.view).getHostActivity().getSupportFragmentManager().popBackStack();
        soundInteractor = SoundInteractorImpl.getInstance();
    }

    public void openLanguages() {
        soundInteractor.playSound(SoundEffect.CLICK_BUTTON);

        FragmentManager fragmentManager =
                ((SettingsFragment) this.view).getHostActivity().getSupportFragmentManager();
        // The lookup by tag means that while a picker is present, a second tap only plays the
        // click and adds nothing.
        LanguageFragment languageFragment = (LanguageFragment) fragmentManager
                .findFragmentByTag(LanguageFragment.class.getSimpleName());
        if (languageFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Back-stack name and tag are both the class's simple name. The back-stack entry lets
            // closeDialog, changeLanguage or the back key remove the picker.
            transaction.addToBackStack(LanguageFragment.class.getSimpleName());
            // add, rather than replace, keeps SettingsFragment and its views alive underneath.
            // changeLanguage relies on this when it calls updateLabels.
            transaction.add(R.id.fragment_container,
                    new LanguageFragment(),
                    LanguageFragment.class.getSimpleName());

            transaction.commit();
        }
    }

    public void rateApp() {
        soundInteractor.playSound(SoundEffect.CLICK_BUTTON);

        AppsFlyerEvents.getInstance();
        // The af_rate event is sent with an empty value map before the network check, so it is
        // logged whether or not the store opens.
        HashMap<String, Object> eventValues = new HashMap<>();
        AppsFlyerLib.getInstance().logEvent(App.getAppContext(), "af_rate", eventValues);

        // Without a network, a no-internet dialog is shown. Its button plays a click and pops the
        // entry tagged DIALOG_NO_INTERNET.
        if (!AppUtils.isNetworkAvailable()) {
            DialogHelper.showDialog(((SettingsFragment) this.view).getHostActivity(),
                    DialogHelper.DialogType.DIALOG_NO_INTERNET,
                    0,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            soundInteractor.playSound(SoundEffect.CLICK_BUTTON);

                            popFragmentByTag(SettingsPresenterImpl.this, "DIALOG_NO_INTERNET");
                        }
                    },
                    null, null);
        } else {
            final Uri uri = Uri.parse(
                    "market://details?id=" + ((SettingsFragment) this.view).getHostActivity().getPackageName());
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                ((SettingsFragment) this.view).getHostActivity().startActivity(intent);
            } catch (final ActivityNotFoundException marketNotFound) {
                Toast.makeText(((SettingsFragment) this.view).getHostActivity(),
                        "Unable to find market app",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Flips the stored setting before playing the click, so the icon chosen from isSoundEnabled
     * shows the new state.
     */
    public void toggleSound() {
        soundInteractor.toggleSoundSetting();
        soundInteractor.playSound(SoundEffect.CLICK_BUTTON);
        int resIcon =  soundInteractor.isSoundEnabled() ? R.drawable.button_switch_on : R.drawable.button_switch_off;

        Drawable drawable = ((SettingsFragment) view).getHostActivity().getResources().getDrawable(resIcon);
        ((SettingsFragment) view).setSoundIcon(drawable);
    }

    /**
     * Plays the click before flipping. The icon still comes from isMusicEnabled read after the
     * flip.
     */
    public void toggleMusic() {
        soundInteractor.playSound(SoundEffect.CLICK_BUTTON);
        soundInteractor.toggleMusicSetting();
        int resIcon =  soundInteractor.isMusicEnabled() ? R.drawable.button_switch_on : R.drawable.button_switch_off;

        Drawable drawable = ((SettingsFragment) view).getHostActivity().getResources().getDrawable(resIcon);
        ((SettingsFragment) view).setMusicIcon(drawable);
    }

    /**
     * Static, taking the presenter to reach its view. The tagged fragment only locates a manager,
     * and popBackStack then pops that manager's top entry. If no fragment has that tag, nothing
     * happens.
     */
    static void popFragmentByTag(SettingsPresenterImpl presenter, String tag) {
        Fragment fragmentByTag =
                ((SettingsFragment) presenter.view).getHostActivity().getSupportFragmentManager()
                .findFragmentByTag(tag);

        if (fragmentByTag != null) {
            fragmentByTag.getFragmentManager().popBackStack();
        }
    }

    /**
     * Sets both switch icons from the current settings without changing them. SettingsFragment
     * calls this from onCreateView after the image views are found.
     */
    public void refreshIcons(){

        int resSoundIcon = soundInteractor.isSoundEnabled() ? R.drawable.button_switch_on : R.drawable.button_switch_off;

        Drawable drawableSounds = ((SettingsFragment) view).getHostActivity().getResources().getDrawable(resSoundIcon);
        ((SettingsFragment) view).setSoundIcon(drawableSounds);

        // A negated test with swapped branches gives the same mapping as for sound: enabled shows
        // switch-on.
        int resIcon =  !soundInteractor.isMusicEnabled() ? R.drawable.button_switch_off : R.drawable.button_switch_on;

        Drawable drawable = ((SettingsFragment) view).getHostActivity().getResources().getDrawable(resIcon);
        ((SettingsFragment) view).setMusicIcon(drawable);

    }
}
