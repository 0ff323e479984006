/*
 * Turns game events into analytics calls on the FirebaseAnalyticsRepo singleton, which is fetched
 * with the application context when this lazily created instance is first built. Coin purchases
 * and button clicks take the category/action path and send the events "transactional_event" or
 * "functional_events". The other methods build a Bundle keyed by AnalyticsEvent names or Firebase
 * Param constants and call sendEvent. Event names come from AnalyticsEvent.getEventName(), so that
 * enum decides what Firebase receives.
 */
package com.game.difference.image.find.interactor.analytics;

import android.os.Bundle;
import android.util.Log;

import com.game.difference.image.find.App;
import com.game.difference.image.find.GameConstants.AnalyticsEvent;
import com.game.difference.image.find.analytics.firebase.FirebaseAnalyticsRepo;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsInteractorImpl implements AnalyticsInteractor {

    private static AnalyticsInteractor instance;
    private FirebaseAnalyticsRepo repository;

    /**
     * App.getAppContext() must already return a context when getInstance is first called.
     */
    private AnalyticsInteractorImpl() {
        repository = FirebaseAnalyticsRepo.getInstance(App.getAppContext());
    }

    public static AnalyticsInteractor getInstance() {
        if (instance == null) {
            instance = new AnalyticsInteractorImpl();
        }

        return instance;
    }

//-----------------------------------------------------
//----------------GoogleAnalytics events----------------
//-----------------------------------------------------

    /**
     * The buy coins event
     *
     * @param countCoin         - number of coins in the pack
     * @param isIncomingPayment - true = create intent, when buttons buy
     */
    public void logBuyCoinsEvent(int countCoin, boolean isIncomingPayment) {
        Log.e("AnalyticsInteractorImpl", "logEventBuyCoins: " + countCoin);
        // The action name is built from an optional "intent_" prefix plus a size tag: 300 coins
        // with isIncomingPayment true gives "intent_buy_M". A count other than 100, 300, 750 or
        // 1200 adds no tag, which leaves "intent_" or an empty string.
        StringBuilder actionNameSB = new StringBuilder();
        if (isIncomingPayment) {
            actionNameSB.append("intent_");
        }
        switch (countCoin) {
            case 100:
                actionNameSB.append("buy_S");
                break;
            case 300:
                actionNameSB.append("buy_M");
                break;
            case 750:
                actionNameSB.append("buy_L");
                break;
            case 1200:
                actionNameSB.append("buy_XL");
                break;
        }

        repository.sendGoogleAnalyticsEvent("transactional_event", actionNameSB.toString());
    }

    /**
     * The button click event
     *
     * @param buttonName - name of the clicked button
     */
    public void logClickOnButtonEvent(String buttonName) {
        Log.e("AnalyticsInteractorImpl", "logEventClickOnButton: " + buttonName);
        // The button name becomes the action, so it ends up as the ITEM_NAME of the
        // "functional_events" event.
        repository.sendGoogleAnalyticsEvent("functional_events", buttonName);
    }

    /**
     * The download pack event
     *
     * @param packName - just pack name
     */
    public void logDownloadPackEvent(String packName) {
        Log.e("AnalyticsInteractorImpl", "logEventDownloadPack: packName = " + packName);
        Bundle bundle = new Bundle();
        // The pack name is stored under the key named by PACK_NAME and sent as the DOWNLOAD_PACK
        // event.
        bundle.putString(AnalyticsEvent.PACK_NAME.getEventName(), packName);
        repository.sendEvent(AnalyticsEvent.DOWNLOAD_PACK.getEventName(), bundle);
    }

    /**
     * The complete level event
     *
     * @param levelNumber    - number of level
     * @param customPackName - pack name
     */
    public void logLevelCompleteEvent(long levelNumber, String customPackName) {
        Log.e("AnalyticsInteractorImpl", "logEventLevelComplete: ");

        Bundle bundle = new Bundle();
        // The level number is turned into a string by concatenation, so 12 is sent as "12" under
        // the LEVEL key.
        bundle.putString(AnalyticsEvent.LEVEL.getEventName(), "" + levelNumber);
        repository.sendEvent(AnalyticsEvent.LEVEL_COMPLETE_COMMON.getEventName(), bundle);
    }

    /**
     * The tutorial steps event
     *
     * @param event - set value from enum AnalyticsEvent
     */
    public void logTutorialEvent(AnalyticsEvent event) {
        Log.e("AnalyticsInteractorImpl", "logTutorialEvent: " + event.getEventName());
        // The bundle is null, so the event carries no parameters; a null event throws when its
        // name is read for the log line, before anything is sent.
        repository.sendEvent(event.getEventName(), null);
    }

//----------------------------------------------------------------
//----------------Google/Firebase analytics events----------------
//----------------------------------------------------------------

    /**
     * the unlock achievement event
     *
     * @param achievementId - id of the unlocked achievement
     */
    public void logUnlockAchievementEvent(String achievementId) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ACHIEVEMENT_ID, achievementId);
        Log.e("AnalyticsInteractorImpl", "logEventUnlockAchievement: " +
                "numberOfLevel = " + bundle.getString(FirebaseAnalytics.Param.ACHIEVEMENT_ID));
        repository.sendEvent(AnalyticsEvent.UNLOCK_ACHIEVEMENT.getEventName(), bundle);
    }

    /**
     * the purchase event
     *
     * @param price         - value of package
     * @param eventTypeEnum - get value from enum class {@link AnalyticsEvent}
     */
    public void logPurchaseEvent(long price, AnalyticsEvent eventTypeEnum) {
        Log.e("AnalyticsInteractorImpl", "logEventPurchase: ");

        Bundle bundle = new Bundle();
        // The price goes in as a long VALUE for every event type, whether or not the switch below
        // adds anything.
        bundle.putLong(FirebaseAnalytics.Param.VALUE, price);

        // Only the two in-game purchase types add item and currency names, and any other type is
        // sent with VALUE alone under its own event name; a null eventTypeEnum throws at the
        // switch. For example (50, IN_GAME_PURCHASES_HINT) sends VALUE 50, ITEM_NAME "hint" and
        // VIRTUAL_CURRENCY_NAME "gold".
        switch (eventTypeEnum) {
            case IN_GAME_PURCHASES_LEVEL: // level bought with coins
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "level");
                bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "coins");
                break;
            case IN_GAME_PURCHASES_HINT: // hint bought with gold
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "hint");
                bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "gold");
                break;
        }
        repository.sendEvent(eventTypeEnum.getEventName(), bundle);
    }
}
