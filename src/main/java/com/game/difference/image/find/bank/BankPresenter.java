/*
 * Runs the bank logic for BankFragment: plays click and purchase sounds, logs analytics, starts
 * purchases through the hosting BankActivity and credits coins to CoinWallet. It also manages a
 * ten-minute cooldown for rewarded videos, whose start time is kept in AppSettingsImpl. Purchase
 * results return through onPurchaseSuccess and onPurchaseFailed, which update the fragment only
 * until release. After release the view, wallet and settings fields are null, and
 * onPurchaseSuccess fetches the wallet again.
 */
package com.game.difference.image.find.bank;

import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.game.difference.image.find.GameConstants;
import com.game.difference.image.find.prefs.AppSettings;
import com.game.difference.image.find.prefs.AppSettingsImpl;
import com.game.difference.image.find.interactor.analytics.AnalyticsInteractor;
import com.game.difference.image.find.interactor.analytics.AnalyticsInteractorImpl;
import com.game.difference.image.find.interactor.coins.CoinWallet;
import com.game.difference.image.find.sound.SoundInteractor;
import com.game.difference.image.find.sound.SoundInteractorImpl;
import com.game.difference.image.find.ads.AdsManager;
import com.game.difference.image.find.dialog.DialogHelper;
import com.game.difference.image.find.sound.SoundCallbacks;

public class BankPresenter implements BankPresenterContract, BankRewardListener, BankPurchaseListener,
        BankMarker, SoundCallbacks {

    private BankViewContract view;
    private AnalyticsInteractor eventLogger;
    private SoundInteractor soundInteractor;
    private CoinWallet coinWallet;
    private AppSettings settings;
    private AdsManager rewardedAds;

    /**
     * The view must be a BankFragment that already has an activity, because that activity is
     * passed to AdsManager.
     */
    public BankPresenter(BankViewContract view) {
        this.view = view;
        coinWallet = CoinWallet.getInstance();
        settings = AppSettingsImpl.getInstance();
        rewardedAds = AdsManager.getInstance(((BankFragment)this.view).getActivity());
        eventLogger = AnalyticsInteractorImpl.getInstance();
        soundInteractor = SoundInteractorImpl.getInstance();
    }

    /**
     * Logs the attempt with flag true, while onPurchaseSuccess logs with false. It then hands the
     * product name to the hosting activity, which must be a BankActivity, passing this presenter
     * for both listener arguments.
     */
    public void buyCoins(int sumToBuy, String productName) {
        soundInteractor.playSound(GameConstants.SoundEffect.CLICK_BUTTON);
        Log.e("Tag", "*** buyCoins: sumToBuy = " + sumToBuy);
        eventLogger.logBuyCoinsEvent(sumToBuy, true);
        ((BankActivity) (((BankFragment) view).getActivity())).startPurchase(this, productName, this);
    }

    /**
     * The setting holds the time the last rewarded video was started. If a video was watched four
     * minutes ago, elapsed is 240000, so the button stays disabled and a 360000 ms countdown runs;
     * past 600000 ms the button is enabled. At exactly 600000 the strict test still disables it,
     * with a zero countdown.
     */
    public void refreshTimer() {
        long startTime = ((AppSettingsImpl) settings).getWatchRewardedCounter();
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - startTime;
        long watchIntervalMillis = 600000L; // 10 minutes between rewarded videos

        if (elapsedTime > watchIntervalMillis) {
            ((BankFragment) view).setWatchVideoEnabled(true);
        } else {
            ((BankFragment) view).setWatchVideoEnabled(false);
            long watchRemainedTime = watchIntervalMillis - elapsedTime;
            ((BankFragment) view).startCountdown(watchRemainedTime);
        }
    }

    /**
     * With an ad loaded it shows the video and stamps the cooldown start at once, so the cooldown
     * counts from the moment the video is shown. Otherwise it opens the not-loaded dialog with
     * onDialogDismissed and a listener that unlocks buying as its callbacks.
     */
    public void onWatchVideoClick() {
        soundInteractor.playSound(GameConstants.SoundEffect.CLICK_BUTTON);
        if (rewardedAds.isRewardedLoaded()) {
            eventLogger.logClickOnButtonEvent("button_watch_ads");
            rewardedAds.showRewardedVideo(this);
            ((AppSettingsImpl) settings).setWatchRewardedCounter(System.currentTimeMillis());
        } else {
            View.OnClickListener listener = v -> {
                ((BankFragment) view).setBuyButtonsEnabled(true);
            };
            DialogHelper.showDialog(
                    ((BankFragment) view).getActivity(),
                    DialogHelper.DialogType.DIALOG_REWARDED_VIDEO_NOT_LOADED,
                    0,
                    this::onDialogDismissed,
                    listener,
                    listener);
        }
    }

    public void onCancelClick() {
        soundInteractor.playSound(GameConstants.SoundEffect.CLICK_BUTTON);
    }

    /**
     * Drops the view, wallet and settings references; sound, analytics and ads stay set.
     */
    public void release() {
        view = null;
        coinWallet = null;
        settings = null;
    }

    /**
     * A failure unlocks buying again if the fragment has not been released.
     */
    public void onPurchaseFailed() {
        Log.e("Tag", "*** fail Purchase!!!! ");
        if (view != null) {
            ((BankFragment) view).setBuyButtonsEnabled(true);
        }
    }

    /**
     * Backdates the last-watch time by one full interval and rechecks. Elapsed becomes 600000 plus
     * the milliseconds between the two clock reads, so the button is enabled once one millisecond
     * has passed; otherwise a zero countdown starts.
     */
    public void resetTimer() {
        ((AppSettingsImpl) settings).setWatchRewardedCounter(System.currentTimeMillis() - 600000L);
        refreshTimer();
    }

    /**
     * Closes the dialog found under the DIALOG_REWARDED_VIDEO_NOT_LOADED tag if it is still
     * present, then unlocks buying whether or not it was found.
     */
    public void onDialogDismissed(View v) {
        soundInteractor.playSound(GameConstants.SoundEffect.CLICK_BUTTON);
        Fragment fragment = ((AppCompatActivity) ((BankFragment) view).getActivity()).getSupportFragmentManager()
                .findFragmentByTag("DIALOG_REWARDED_VIDEO_NOT_LOADED");
        if (fragment != null) {
            fragment.getFragmentManager().popBackStack();
        }
        ((BankFragment) view).setBuyButtonsEnabled(true);
    }

    /**
     * Only the exact amounts 100, 300, 750 and 1200 play a sound; any other sum is silent. 100 is
     * also the value BankItemView stores when a coin count fails to parse.
     */
    public void playPurchaseSound(int sumToPurchase) {
        Log.d("SoundInteractorImpl", "playSoundPurchase: ");
        switch (sumToPurchase) {
            case 100:
                soundInteractor.playSound(GameConstants.SoundEffect.USER_BOUGHT_50_COINS);
                break;
            case 300:
                soundInteractor.playSound(GameConstants.SoundEffect.USER_BOUGHT_150_COINS);
                break;
            case 750:
                soundInteractor.playSound(GameConstants.SoundEffect.USER_BOUGHT_300_COINS);
                break;
            case 1200:
                soundInteractor.playSound(GameConstants.SoundEffect.USER_BOUGHT_800_COINS);
                break;
        }
    }

    public void setBuyEnabled(boolean enabled) {
        ((BankFragment) view).setBuyButtonsEnabled(enabled);
    }

    /**
     * Adds a fixed 5 coins, whatever pack the row shows.
     */
    public void giveRewardCoins() {
        coinWallet.addCoins(5);
    }

    /**
     * Coins are credited even after release, fetching the wallet again if it was nulled. Only a
     * live view gets the coin animation from the pending anchor and then has buying unlocked.
     */
    public void onPurchaseSuccess(int sumToPurchase) {
        Log.e("Tag", "*** successPurchase!!!! coins = " + sumToPurchase);
        eventLogger.logBuyCoinsEvent(sumToPurchase, false);
        if (coinWallet == null) {
            coinWallet = CoinWallet.getInstance();
        }
        coinWallet.addCoins(sumToPurchase);
        if (view != null) {
            ((BankFragment) view).onPurchaseFinished(this, sumToPurchase);
            ((BankFragment) view).setBuyButtonsEnabled(true);
        }
    }

    /**
     * Called from onCreateView, so each creation of the fragment's view logs one button_bank
     * event.
     */
    public void onBankShown() {
        eventLogger.logClickOnButtonEvent("button_bank");
    }
}
