/*
 * Holds constants and mutable globals shared by the game. These are a flag and two coordinates
 * that other code writes and reads, and a fixed table of coin packs. Three enums tie sound effects
 * to raw resources, analytics events to their event strings, and name the keys of stored
 * preferences.
 */
package com.game.difference.image.find;

import android.util.Pair;

import find.image.difference.game.com.ver.two.R;

import java.util.HashMap;
import java.util.Map;

public class GameConstants {

    /**
     * Plain static with no synchronisation; it is false until some code assigns it.
     */
    public static boolean isUserMovingInGame;

    /**
     * Both start at 0 and stay there until other code writes them.
     */
    public static int animationCoinsFinishPlaceX = 0;
    public static int animationCoinsFinishPlaceY = 0;

    /**
     * Keys 1 to 4 each map to a pair of an int and a float; for example, key 3 gives (750, 7.49f).
     * The map is an anonymous HashMap subclass, and final fixes only the reference, so entries can
     * still be added or replaced.
     */
    public final static Map<Integer, Pair<Integer, Float>> coinPacks = new HashMap<Integer, Pair<Integer, Float>>() {{
        put(1, new Pair<>(100, 1.49f));
        put(2, new Pair<>(300, 3.49f));
        put(3, new Pair<>(750, 7.49f));
        put(4, new Pair<>(1200, 14.59f));
    }};

    /**
     * The four USER_BOUGHT constants share one resource, so they play the same sound.
     */
    public enum SoundEffect {
        BACKGROUND(R.raw.background),
        CLICK_BUTTON(R.raw.button_click),
        TOO_MANY_WRONG_CLICKS(R.raw.too_many_wrong_clicks),
        CLICK_OPEN_POINT(R.raw.difference_found),
        LEVEL_COMPLETE(R.raw.complete_level),
        USED_HINT(R.raw.used_hint),
        CLICK_ON_PLACE_WITHOUT_POINT(R.raw.click_on_place_without_difference),
        USER_BOUGHT_50_COINS(R.raw.user_buy_gems),
        USER_BOUGHT_150_COINS(R.raw.user_buy_gems),
        USER_BOUGHT_300_COINS(R.raw.user_buy_gems),
        USER_BOUGHT_800_COINS(R.raw.user_buy_gems),
        LEVEL_OPENED(R.raw.level_opened),
        USER_SPENT_MONEY(R.raw.user_spent_money);

        private int resId;

        SoundEffect(int resId) {
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }
    }

    /**
     * IN_GAME_PURCHASES_LEVEL and IN_GAME_PURCHASES_HINT carry the same string
     * SPEND_VIRTUAL_CURRENCY, so the two cannot be told apart by getEventName alone.
     */
    public enum AnalyticsEvent {
        TUTORIAL_BEGIN("tutorial_begin"),
        TUTORIAL_HINT_WITH_CURSOR("StepTutorialFirstPointWithCursor"),
        TUTORIAL_STEP_MESSAGE_AFTER_CURSOR("StepTutorialMesAfterFirstPoint"),
        TUTORIAL_OPEN_POINT_WITH_FREE_HINT("StepTutorialFreeHint"),
        TUTORIAL_STEP_MUST_CHOOSE_SECOND_LEVEL("StepTutorialUserMustChooseLvl2"),
        TUTORIAL_STEP_IN_SECOND_LEVEL("StepTutorialSecondLevel"),
        TUTORIAL_STEP_RATE_APP("StepTutorialUserRateApp"),
        TUTORIAL_STEP_BAD_RATING("StepTutorialUserSetBadRating"),
        TUTORIAL_STEP_GOOD_RATING("StepTutorialUserSetGoodRating"),
        TUTORIAL_STEP_USER_PRESS_LATER("StepTutorialUserPressLater"),
        TUTORIAL_COMPLETED("tutorial_complete"),
        LEVEL_COMPLETE("level_up"),
        UNLOCK_ACHIEVEMENT("unlock_achievement"),
        IN_GAME_PURCHASES_LEVEL("SPEND_VIRTUAL_CURRENCY"),
        IN_GAME_PURCHASES_HINT("SPEND_VIRTUAL_CURRENCY"),
        DOWNLOAD_PACK("download_pack"),
        PACK_NAME("pack_name"),
        LEVEL_COMPLETE_COMMON("level_completed"),
        LEVEL("level"),
        PURCHASES_COINS("buy_coins");

        private String eventName;

        AnalyticsEvent(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return this.eventName;
        }
    }

    /**
     * These constants carry no value of their own, so renaming or reordering one changes its
     * name() or ordinal().
     */
    public enum PrefKey {
        BOOLEAN_GAME_COMPLETE,
        BOOLEAN_NEED_OPEN_LEVEL,
        INT_FIRST_CLOSE_LEVEL,
        INT_GAME_COINS,
        INT_LEVEL_COUNT,
        SETTING_SOUND,
        SETTING_MUSIC,
        TIME_WATCH_REWARDED_COUNTER,
        MIGRATION_DB_COMPLETE,
        IS_TUTORIAL_COMPLETE,
        REMINDER_STATE,
        USER_RATED_APP,
        LOCALE_CUSTOM
    }
}
