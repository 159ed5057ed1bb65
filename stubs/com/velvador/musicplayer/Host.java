package com.velvador.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.velvador.musicplayer.activity.App;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric, shared by the start and the tests: installs the device
 * stand-ins (media store, audio player), grants the permissions a user grants, lets the app's
 * threads run, and saves what a screen shows. Service binding is Robolectric's own
 * (-Drobolectric.bindRealServices=true): the first bind creates MusicService and calls onBind,
 * later binds get the same binder.
 */
public class Host {

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        // Stand-in for the device's audio player: each file plays for its real length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (File file : MediaStoreStub.wavFiles()) {
                if (DataSource.toDataSource(file.getAbsolutePath()).equals(source)) {
                    return new ShadowMediaPlayer.MediaInfo(WavInfo.durationMs(file), 0);
                }
            }
            return null;
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Runs the work thread's queue and the main looper in turn until condition holds, for at
     * most 10 s; returns the condition's last value.
     */
    public static boolean settleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        do {
            CountDownLatch latch = new CountDownLatch(1);
            App.sWorkHandler.post(latch::countDown);
            try {
                latch.await(10, TimeUnit.SECONDS);
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
        return condition.getAsBoolean();
    }

    /** Lets the app's threads run for a while with nothing to wait for. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        settleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Saves what the activity's window shows to target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
