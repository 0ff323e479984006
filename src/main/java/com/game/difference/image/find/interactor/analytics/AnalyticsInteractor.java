package com.game.difference.image.find.interactor.analytics;

public interface AnalyticsInteractor {

}
