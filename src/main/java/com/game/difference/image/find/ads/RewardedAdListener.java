/*
 * Receives rewarded-video events for the shared AdsManager and updates its package-private
 * callback, rewardListener and rewardShown fields directly. The AdsCallback set through
 * setCallback gets true from one handler and false from the others. The BankRewardListener stored
 * by showRewardedVideo is either credited coins or has its timer reset. The ad is requested again
 * after a close, and ten seconds after a failed load.
 */
package com.game.difference.image.find.ads;

import android.os.Handler;
import android.util.Log;

import com.game.difference.image.find.bank.BankPresenter;
import com.google.android.gms.internal.ads.k7;

class RewardedAdListener implements com.google.android.gms.ads.r.c {

    final AdsManager manager;

    RewardedAdListener(AdsManager manager) {
        this.manager = manager;
    }

    @Override
    public void w0() {
        // Reports true to the callback when one is set.
        if (manager.callback != null) {
            manager.callback.onResult(true);
        }
        Log.d("TAG_Admob", "setDefaultAdRewardedListener *********************** onRewardedVideoAdLoaded()");
    }

    @Override
    public void i0(int errorCode) {
        Log.d("TAG_Admob", "setDefaultAdRewardedListener *********************** onRewardedVideoAdFailedToLoad()");

        if (manager.callback != null) {
            manager.callback.onResult(false);
        }
        // Retry loading after a delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.loadRewardedAd();
            }
        }, 10000);

        Log.e("TAG_Admob", "setDefaultAdRewardedListener*********************** onRewardedVideoAdFailedToLoad(): code: " + errorCode);
    }

    @Override
    public void s0() {
        Log.d("TAG_Admob", "setDefaultAdRewardedListener *********************** onRewardedVideoAdOpened()");
    }

    @Override
    public void E() {
        Log.e("TAG_Admob", "setDefaultAdRewardedListener *********************** onRewardedVideoAdOpened()");
    }

    @Override
    public void q0() {
        Log.d("TAG_Admob", "setDefaultAdRewardedListener *********************** onRewardedVideoAdLeftApplication()");
        if (manager.callback != null) {
            manager.callback.onResult(false);
        }
    }

    @Override
    public void x0(k7 rewardItem) {
        Log.d("TAG_Admob", "setDefaultAdRewardedListener *********************** onRewarded()");

        if (manager.callback != null) {
            manager.callback.onResult(false);
        }
        // The stored listener is cast to BankPresenter, so it must be one; setting rewardShown
        // stops n0 from resetting the timer for this show.
        if (manager.rewardListener != null) {
            ((BankPresenter) manager.rewardListener).giveRewardCoins();
            manager.rewardShown = true;
        }
    }

    @Override
    public void n0() {
        if (manager.callback != null) {
            manager.callback.onResult(false);
        }
        // The timer is reset only when a listener was stored and no coins were credited during
        // this show.
        if (manager.rewardListener != null && !manager.rewardShown) {
            ((BankPresenter) manager.rewardListener).resetTimer();
        }
        // Clearing both fields lets the next showRewardedVideo start fresh before a new ad is
        // requested.
        manager.rewardListener = null;
        manager.rewardShown = false;
        manager.loadRewardedAd();
        Log.d("TAG_Admob", "setDefaultAdRewardedListener *********************** onRewardedVideoAdClosed()");
    }

    @Override
    public void G() {

    }
}
