/*
 * Checks Foreground's listener using Robolectric activities. A resume reports foreground, and
 * background is reported only when a pause is not followed by another resume within
 * Foreground.CHECK_DELAY. The main looper is advanced by hand so the delayed check can run.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForegroundTest {

    @Test
    public void foregroundOnResumeAndBackgroundOnlyWhenNoResumeFollowsWithinTheDelay() {
        List<String> events = new ArrayList<>();
        Foreground.registerForegroundListener(RuntimeEnvironment.getApplication(), new Foreground.Listener() {
            @Override
            public void onBecameBackground(Context context) {
                events.add("background");
            }

            @Override
            public void onBecameForeground(Activity activity) {
                events.add("foreground");
            }
        });

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // Pausing the first activity and resuming a second before the delay passes models a switch
        // between screens. Only the single foreground event may appear.
        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        afterDelay();
        assertEquals(Arrays.asList("foreground"), events);

        second.pause();
        afterDelay();
        assertEquals(Arrays.asList("foreground", "background"), events);
    }

    private static void afterDelay() {
        // Runs the tasks posted to the main looper within CHECK_DELAY milliseconds, which fires
        // any pending background check.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Foreground.CHECK_DELAY));
    }
}
