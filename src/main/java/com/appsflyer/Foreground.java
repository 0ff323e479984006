package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class Foreground {
    public static long CHECK_DELAY = 500L;
    public static Listener listener;

    public interface Listener {
        void onBecameBackground(Context foregroundHolder);

        void onBecameForeground(Activity foregroundHolder);
    }

    static void registerForegroundListener(Context context, Listener listener) {
        Foreground.listener = listener;
        Foreground$5 callbacks = new Foreground$5(listener);
        // An Activity passed here has already resumed before the callbacks are registered, so its
        // resume is replayed by hand to report the current foreground.
        if (context instanceof Activity) {
            callbacks.onActivityResumed((Activity) context);
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(callbacks);
    }
}
