/*
 * Reports when the app as a whole moves between foreground and background by watching activity
 * lifecycle callbacks. registerForegroundListener stores the listener in a static field and
 * registers an ActivityCallbacks instance with the Application. A resume cancels any pending
 * background check and reports the foreground only on a transition. A pause posts a delayed check,
 * so a quick switch between activities reports nothing.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Foreground {
    /**
     * Milliseconds passed to postDelayed; it is read each time a pause posts its check, so a
     * change affects only later pauses.
     */
    public static long CHECK_DELAY = 500L;
    public static Listener listener;

    public interface Listener {
        void onBecameBackground(Context context);

        void onBecameForeground(Activity activity);
    }

    static void registerForegroundListener(Context context, Listener listener) {
        Foreground.listener = listener;
        ActivityCallbacks callbacks = new ActivityCallbacks(listener);
        // An Activity passed in may already be resumed before these callbacks exist, so its resume
        // is replayed by hand to report the foreground at once.
        if (context instanceof Activity) {
            callbacks.onActivityResumed((Activity) context);
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * The activity callbacks Foreground registers: a resume after the app was in the background
     * reports the foreground; a pause with no resume within CHECK_DELAY reports the background.
     */
    private static class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        private final Listener listener;
        /**
         * Delayed checks run on the main thread, where lifecycle callbacks also arrive, so
         * foreground and backgroundCheck are touched from one thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean foreground;
        private Runnable backgroundCheck;

        ActivityCallbacks(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Example: activity A pauses at 0 ms and B resumes at 200 ms; the check due at 500 ms
            // is removed here and nothing is reported.
            if (backgroundCheck != null) {
                handler.removeCallbacks(backgroundCheck);
                backgroundCheck = null;
            }
            if (!foreground) {
                foreground = true;
                listener.onBecameForeground(activity);
            }
        }

        @Override
        public void onActivityPaused(final Activity activity) {
            // Only the most recent pause keeps a pending check.
            if (backgroundCheck != null) {
                handler.removeCallbacks(backgroundCheck);
            }
            backgroundCheck = () -> {
                // Cleared first so a later resume finds nothing to cancel.
                backgroundCheck = null;
                if (foreground) {
                    foreground = false;
                    listener.onBecameBackground(activity.getApplicationContext());
                }
            };
            handler.postDelayed(backgroundCheck, CHECK_DELAY);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
