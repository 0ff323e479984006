/*
 * Handles start-screen actions: it plays click sounds, logs button analytics, opens the level
 * list, the store page or a settings fragment, and controls background music. Each Android call
 * goes through the view cast to StartFragment, so the presenter works only while that fragment is
 * attached and before detachView. The static GameConstants.isUserMovingInGame flag links
 * onPlayClicked with onPauseView and onResumeView.
 */
package com.game.difference.image.find.clean.presentation.start;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.AppUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.game.difference.image.find.GameConstants;
import com.game.difference.image.find.GameConstants.SoundEffect;
import com.game.difference.image.find.clean.presentation.list.ListGameActivity;
import com.game.difference.image.find.interactor.analytics.AnalyticsInteractor;
import com.game.difference.image.find.interactor.analytics.AnalyticsInteractorImpl;
import com.game.difference.image.find.interactor.coins.CoinWallet;
import com.game.difference.image.find.sound.SoundInteractor;
import com.game.difference.image.find.sound.SoundInteractorImpl;
import com.game.difference.image.find.settings.SettingsFragment;
import com.game.difference.image.find.ads.AdsManager;
import com.game.difference.image.find.dialog.DialogHelper;

import find.image.difference.game.com.ver.two.R;

/**
 * Every method casts the view to StartFragment.
 */
public class StartPresenterImpl implements StartPresenter {

    private StartView view;
    private SoundInteractor soundInteractor;
    private AnalyticsInteractor eventTracker;

    public StartPresenterImpl(StartView view) {
        this.view = view;

        // CoinWallet and AdsManager are called only for their side effects, and their results are
        // discarded. The cast and getActivity() need an attached fragment.
        soundInteractor = SoundInteractorImpl.getInstance();
        CoinWallet.getInstance();
        AdsManager.getInstance(((StartFragment) this.view).getActivity().getApplicationContext());
        eventTracker = AnalyticsInteractorImpl.getInstance();
    }

    public void onPlayClicked() {
        eventTracker.logClickOnButtonEvent("button_play");
        soundInteractor.playSound(SoundEffect.CLICK_BUTTON);
        // Set before leaving so that the following onPause keeps the music playing. onResumeView
        // reads the flag, skips resuming and then clears it.
        GameConstants.isUserMovingInGame = true;
        ((StartFragment) view).startActivity(ListGameActivity.createIntent(((StartFragment) view).getActivity(), "default"));
    }

    public void onMoreGamesClicked() {
        soundInteractor.playSound(SoundEffect.CLICK_BUTTON);
        eventTracker.logClickOnButtonEvent("button_more_games");
        // When offline, a no-internet dialog is shown, and its button pops the back stack through
        // dismissFragmentByTag. When online, the store page opens, or a toast appears if no app
        // can handle the intent.
        if (!AppUtils.isNetworkAvailable()) {
            DialogHelper.showDialog(((StartFragment) view).getActivity(), DialogHelper.DialogType.DIALOG_NO_INTERNET, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    soundInteractor.playSound(SoundEffect.CLICK_BUTTON);
                    dismissFragmentByTag(StartPresenterImpl.this, "DIALOG_NO_INTERNET");
                }
            }, null, null);
        } else {
            Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                ((StartFragment) view).getActivity().startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(((StartFragment) view).getActivity(), "Unable to find market app", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onSettingsClicked() {
        soundInteractor.playSound(SoundEffect.CLICK_BUTTON);
        FragmentManager fragmentManager = ((StartFragment) view).getActivity().getSupportFragmentManager();
        // The lookup by tag keeps repeated taps from adding a second SettingsFragment. Adding it
        // to the back stack lets Back remove it, and commitAllowingStateLoss does not throw after
        // state has been saved.
        SettingsFragment settingsFragment = (SettingsFragment) fragmentManager.findFragmentByTag(SettingsFragment.class.getSimpleName());
        if (settingsFragment == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.addToBackStack(SettingsFragment.class.getSimpleName());
            fragmentTransaction.add(R.id.fragment_container, new SettingsFragment(), SettingsFragment.class.getSimpleName());
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Static with an explicit presenter so that the anonymous listener can call it. It pops the
     * top back-stack entry of the found fragment's manager rather than removing that fragment, and
     * does nothing if no fragment has the tag.
     */
    static void dismissFragmentByTag(StartPresenterImpl startPresenter, String tag) {
        Fragment fragmentByTag = ((StartFragment) startPresenter.view).getActivity().getSupportFragmentManager().findFragmentByTag(tag);
        if (fragmentByTag != null) {
            fragmentByTag.getFragmentManager().popBackStack();
        }
    }

    public void detachView() {
        this.view = null;
    }

    public void onPauseView() {
        if (!GameConstants.isUserMovingInGame)
            soundInteractor.pauseBackgroundMusic();
    }

    public void onResumeView() {
        Log.d("StartPresTag", "onResumeView: IS_USER_MOVING_IN_GAME = " + GameConstants.isUserMovingInGame);
        // Coming back from the game, the flag is still true, so music that was never paused is not
        // resumed. After an ordinary pause the flag is false, and music resumes if it is enabled.
        if (soundInteractor.isMusicEnabled() && !GameConstants.isUserMovingInGame) {
            soundInteractor.resumeBackgroundMusic();
        }
        GameConstants.isUserMovingInGame = false;
    }

    public void startBackgroundMusic() {
        if (soundInteractor.isMusicEnabled()) {
            soundInteractor.playBackgroundMusic();
        }

        // Throws when the view is already detached, after any music request has been made.
        if (view == null) {
            throw new NullPointerException();
        }
    }
}
