/*
 * Starts the splash screen, checks that its tip text carries a typeface, and steps the main looper
 * in two parts. This shows the move to MainActivity happens between 2.9 and 3.1 seconds after
 * setup.
 */
package com.velvador.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velvador.musicplayer.activity.MainActivity;
import com.velvador.musicplayer.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LaunchTest extends AppTest {

    @Test
    public void splashHandsOverToTheMainScreenAfterThreeSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(((TextView) splash.findViewById(R.id.id_splash_tips_view)).getTypeface());

        // At 2900 ms the splash must still be running. After 200 ms more, 3100 ms in total, it
        // must have started MainActivity and be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
