package com.game.difference.image.find.ads;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.game.difference.image.find.App;
import com.game.difference.image.find.bank.BankRewardListener;
import com.google.android.gms.ads.d;
import com.google.android.gms.ads.g_2;
import com.google.android.gms.internal.ads.n7;
import com.google.android.gms.internal.ads.pU;

import java.util.HashMap;

/**
 * Process-wide singleton that holds one interstitial and one rewarded ad object.
 */
public class AdsManager implements AdsLoader {

    private g_2 interstitialAd;
    private com.google.android.gms.ads.r.b rewardedAd;

    private Context context;
    private static AdsManager instance;

    /**
     * Количество пройденных уровней
     */
     private static int completedLevelCount = -1;

    /**
     * Отображался ли интерстейл
     */
     private boolean interstitialShown = true;

    /**
     * Колллбек для отображения видеорекламы с вознаграждением
     */
     AdsCallback callback;

    /**
     * Листенер для обрботки событий интерфейса окна покупки
     */
     BankRewardListener rewardListener;

    /**
     * Был награжден ли
     */
     boolean rewardShown = false;

    /**
     * Возвращает инстанцию AdsManager в единственном экземпляре
     */
    public static AdsManager getInstance(Context context) {
        // Only the first caller's context is kept. Later contexts are ignored. There is no
        // synchronization, so calls are assumed to come from one thread.
        if (instance == null) {
            instance = new AdsManager(context);
        }
        return instance;
    }

    private AdsManager(Context context) {
        this.context = context;
        initAds();
    }

    private void loadInterstitial() {
        interstitialAd = new g_2(context);
        interstitialAd.f("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.d(new com.google.android.gms.ads.b() {
            @Override
            public void j() {
            }

            @Override
            public void f() {
                loadInterstitialIfNeeded();
            }
        });
        loadInterstitialIfNeeded();
    }

    /**
     * Can run again from the load and show paths whenever an ad object is null. Each run creates a
     * new interstitial and a new rewarded object.
     */
    private void initAds() {
        pU.d().c(context, "YOUR_ADMOB_APP_ID", null);
        loadInterstitial();
        rewardedAd = pU.d().b(context) ;
        loadRewardedAd();
        ((n7) rewardedAd).c(new RewardedAdListener(this));
    }

    private void loadInterstitialIfNeeded() {
        if (interstitialAd == null) loadInterstitial();
        if (!interstitialAd.b()) {
            d adRequest =
                    new d.a().d();
            interstitialAd.c(adRequest);
        }
    }

    final void loadRewardedAd() {
        // A null rewardedAd re-runs the whole init, which also recreates the interstitial.
        if (rewardedAd == null) initAds();
        if (!((n7) rewardedAd).a()) {
            d adRequest =
                    new d.a().d();
            ((n7) rewardedAd).b("YOUR_ADMOB_REWARDED_AD_UNIT_ID", adRequest);
        }
    }

    /**
     * Увеличивает счетчик пройденных уровней и разрешает показ интерстейла
     */
    public void onLevelCompleted() {
        // completedLevelCount starts at -1, so the first completed level makes it 0.
        completedLevelCount++;
        Log.d("TAG_INTERSTITIAL", "sCountEnterLevel detectCompleteLevel :" + completedLevelCount);
        interstitialShown=false;
    }

    public boolean isRewardedLoaded() {
        return ((n7) rewardedAd).a();
    }

    public void setCallback(AdsCallback callback) {
        this.callback = callback;
    }

    /**
     * Показ интерстейла
     */
    public void showInterstitial() {
        // With no interstitial yet, init runs and nothing is shown on this call.
        if (interstitialAd == null) {
            initAds();
            return;
        }
        // Shows only when completedLevelCount is a multiple of 3 and a level was completed since
        // the last show. Worked: completing levels 1, 4 and 7 gives counts 0, 3 and 6.
        if (interstitialAd.b()) {
            // Показываем на первом и на каждом третьем пройденном уровне
            if ((completedLevelCount==0 || completedLevelCount % 3 == 0) && !interstitialShown) {
                interstitialAd.i();
                interstitialShown=true;
                HashMap<String, Object> eventValues = new HashMap<>();
                AppsFlyerLib.getInstance().logEvent(App.getAppContext(), "show_interstitial", eventValues);
                return;
            }
        }
        // Reached whenever nothing was shown on this call.
        loadInterstitialIfNeeded();
        Log.d("TAG_INTERSTITIAL", "The interstitial wasn't loaded yet.");
    }

    /**
     * Показ видеорекламы c вознагражденением
     */
    public void showRewardedVideo(BankRewardListener listener) {
        Log.e("TAG_Admob","showRewardedVideo(BankWatchRewardVideoListener listener)");
        if (rewardedAd==null) initAds();
        // The listener is stored only when the show goes ahead, so reward events are routed to it.
        if (((n7) rewardedAd).a()) {
            this.rewardListener = listener;
            ((n7) rewardedAd).d();
        }
    }

    /**
     * Интерфейс для обработки событий загрузки видеорекламы с вознаграждением
     */
    public interface AdsCallback {
        void onResult(boolean loaded);
    }

}
