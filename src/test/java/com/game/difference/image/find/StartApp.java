/*
 * Boots the app under Robolectric to inspect its first screen. A LevelServer runs on this machine
 * for the life of the class, and the manifest's launcher activity is created. The main looper is
 * then driven for a while, after which the shown texts are printed and the decor view is drawn
 * into target/start-screen.png.
 */
package com.game.difference.image.find;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import levelserver.LevelServer;

/**
 * Starts the app as Android does, with Robolectric as the host: the Application, then the
 * launcher activity of the manifest, with the level-server stand-in up on this machine. It lets the
 * first screen settle, prints the texts on it and saves target/start-screen.png. Not a test (its
 * name is outside surefire's patterns): run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final LevelServer server = new LevelServer();

    @BeforeClass
    public static void startLevelServer() throws Exception {
        // The port comes from the levels.server.port system property. When that property is unset,
        // Integer.getInteger gives null and the port is left to LevelServer.start, whose result is
        // printed.
        System.out.println("level server: " + server.start(Integer.getInteger("levels.server.port")));
    }

    @AfterClass
    public static void stopLevelServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // the device's media decoder: the length of each sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        Context context = RuntimeEnvironment.getApplication();
        // The activity is resolved from the manifest, so whichever activity is declared as the
        // launcher is the one started.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs 40 rounds of 100 ms of looper time, about 4 s of app time. Each round is followed
        // by 50 ms of real time, so work on other threads can post results back to the main
        // thread.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        printTexts(screen);
        // The decor view must have a size by now, since createBitmap rejects a zero width or
        // height.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Hidden views and all their children are skipped, and TextViews with empty text are not
        // printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
