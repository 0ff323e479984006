/*
 * Interface through which the ad manager receives its rewarded-ad callback.
 */
package com.game.difference.image.find.ads;

public interface AdsLoader {

    void setCallback(AdsManager.AdsCallback callback);
}
