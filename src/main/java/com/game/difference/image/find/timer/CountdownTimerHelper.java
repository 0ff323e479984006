package com.game.difference.image.find.timer;

import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.TextView;

import find.image.difference.game.com.ver.two.R;

/**
 * A utility class for starting a countdown timer and updating a TextView with the remaining time.
 */
public class CountdownTimerHelper {

    /**
     * Starts a countdown timer, updating a TextView with the remaining time.
     *
     * @param countdownTextView       The TextView to display the countdown.
     * @param countdownImageButtonView The ImageButtonView, enabling it after the countdown is complete.
     * @param duration                The duration of the countdown in milliseconds.
     */
    public static void startCountdown(TextView countdownTextView, ImageView countdownImageButtonView, long duration) {
        // The button stays disabled until onFinish.
        countdownImageButtonView.setEnabled(false);
        // Ticks once per second. The StringBuilder is reused and cleared on every tick.
        CountDownTimer timer = new CountDownTimer(duration, 1000) {
            private StringBuilder stringBuilder = new StringBuilder();
            private long hours;
            private long minutes;
            private long seconds;

            @Override
            public void onTick(long millisUntilFinished) {
                stringBuilder.setLength(0);

                // Example: 3,725,000 ms gives 3725 s, then 62 min and 1 h, shown as "01:02:05".
                // Whole days are dropped, so 25 h shows as "01:00:00".
                seconds = millisUntilFinished / 1000;
                minutes = seconds / 60;
                hours = minutes / 60;
                seconds = seconds % 60;
                minutes = minutes % 60;
                hours = hours % 24;

                countdownTextView.setText(stringBuilder.append(hours < 10 ? ("0" + hours) : hours)
                        .append(":")
                        .append(minutes < 10 ? ("0" + minutes) : minutes)
                        .append(":")
                        .append(seconds < 10 ? ("0" + seconds) : seconds)
                        .toString());
            }

            @Override
            public void onFinish() {
                countdownImageButtonView.setEnabled(true);
                countdownImageButtonView.setClickable(true);
                countdownTextView.setText(R.string.ad_watch_reward_video_button);
            }
        };
        timer.start();
    }
}
