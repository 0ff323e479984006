package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The activity callbacks Foreground registers: a resume after the app was in the background
 * reports the foreground; a pause with no resume within CHECK_DELAY reports the background.
 */
class Foreground$5 implements Application.ActivityLifecycleCallbacks {

    private final Foreground.Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean foreground;
    private Runnable backgroundCheck;

    Foreground$5(Foreground.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
        if (backgroundCheck != null) {
            handler.removeCallbacks(backgroundCheck);
        }
        backgroundCheck = () -> {
            backgroundCheck = null;
            if (foreground) {
                foreground = false;
                listener.onBecameBackground(activity.getApplicationContext());
            }
        };
        handler.postDelayed(backgroundCheck, Foreground.CHECK_DELAY);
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
