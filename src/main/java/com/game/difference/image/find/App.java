/*
 * Sets up process-wide state when Android creates the application. attachBaseContext runs first
 * and installs the context returned by LocaleHelper.wrapContext as the base. onCreate then
 * publishes the application context and this instance in static fields. It starts AppsFlyer
 * attribution with a listener that only logs, asks Google Play Services to install its security
 * provider, and loads the GamePackManager singleton. The class also gives WorkManager its
 * configuration.
 */
package com.game.difference.image.find;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.game.difference.image.find.packs.loader.GamePackManager;
import com.game.difference.image.find.core.data.repository.locale.LocaleHelper;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;

import java.util.Map;

public class App extends MultiDexApplication implements Configuration.Provider {
    /**
     * Set in onCreate and read through getAppContext, which returns null if called before onCreate
     * has run.
     */
    private static Context appContext;

    private static App instance;

    /**
     * Both failure types are only printed, so a device without current Play Services still
     * finishes startup.
     */
    private void initPlayServices() {
        try {
            com.google.android.gms.security.ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static App getInstance() {
        return instance;
    }

    private void initAppsFlyer() {
        AppsFlyerConversionListener appsFlyerConversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Each attribute is logged as "name = value" under LOG_TAG; string concatenation
                // turns a null value into the text "null".
                for (String attrName : conversionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }
        };

        // The listener is registered in init, so it must come before start to receive the first
        // attribution callbacks.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", appsFlyerConversionListener, this);
        AppsFlyerLib.getInstance().start(this);
    }

    private void initPackManager() {
        // touching the singleton makes sure it is initialized at startup
        GamePackManager packManager = GamePackManager.INSTANCE;
    }


    /**
     * WorkManager starts on first use with this configuration, as library manifests are not merged.
     * Work runs only in the default process, named here for hosts whose ApplicationInfo leaves the
     * process name unset (Robolectric).
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // This runs before onCreate, so the application context has the wrapped context beneath it
        // from the start.
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both statics are set before the init calls below, so code those calls reach can already
        // use getAppContext and getInstance.
        appContext = getApplicationContext();
        instance = this;

        initAppsFlyer();

        initPlayServices();
        initPackManager();
    }

}
