package com.velvador.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velvador.musicplayer.activity.MainActivity;
import com.velvador.musicplayer.activity.SplashActivity;
import com.velvador.musicplayer.entity.Music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Starts the app as the launcher does, with Robolectric as the Android host:
 * mvn -B test -Dtest=StartApp -Dmusic.dir=DIR. It plays the host's part only: it starts the
 * splash screen, lets its 3 seconds pass, starts the activity the splash hands over to, lets it
 * load, and prints and saves (target/screens/) each screen it reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.install();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        show(splash, "1-splash");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(nextClass, next).setup().get();
        Host.settle();
        show(main, "2-main");
        if (main instanceof MainActivity) {
            for (Music music : ((MainActivity) main).getMusics()) {
                System.out.println("song: " + music.artist + " - " + music.title + " (" + music.path + ")");
            }
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("screen: " + activity.getClass().getSimpleName() + " -> " + Host.screenshot(activity, name));
    }
}
