/*
 * Checks that App, started in Android's order, sets its instance and application context and uses
 * the language saved in settings.
 */
package com.game.difference.image.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.game.difference.image.find.prefs.AppSettingsImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        TestState.reset();
    }

    @Test
    public void appStartsInTheSavedLanguage() {
        ((AppSettingsImpl) AppSettingsImpl.getInstance()).setLocale("ru");
        App app = new App();

        // attachBaseContext runs before onCreate, as on a device. The saved ru locale must already
        // apply to the app's resources by the end.
        app.attachBaseContext(RuntimeEnvironment.getApplication());
        app.onCreate();

        assertSame(app, App.getInstance());
        assertSame(RuntimeEnvironment.getApplication(), App.getAppContext());
        assertEquals("ru", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
