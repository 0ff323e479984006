/*
 * Contract for reporting game events to analytics: coin purchases, button clicks, pack downloads,
 * level completion, tutorial steps, unlocked achievements and in-game purchases, implemented by
 * AnalyticsInteractorImpl.
 */
package com.game.difference.image.find.interactor.analytics;

import com.game.difference.image.find.GameConstants.AnalyticsEvent;

public interface AnalyticsInteractor {

    void logBuyCoinsEvent(int countCoin, boolean isIncomingPayment);

    void logClickOnButtonEvent(String buttonName);

    void logDownloadPackEvent(String packName);

    void logLevelCompleteEvent(long levelNumber, String customPackName);

    void logTutorialEvent(AnalyticsEvent event);

    void logUnlockAchievementEvent(String achievementId);

    void logPurchaseEvent(long price, AnalyticsEvent eventTypeEnum);
}
