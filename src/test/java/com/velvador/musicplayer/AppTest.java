package com.velvador.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvador.musicplayer.activity.App;
import com.velvador.musicplayer.activity.MainActivity;
import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.interfaces.IMusicControl;
import com.velvador.musicplayer.service.MusicService;
import com.velvador.musicplayer.utils.MusicUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Base of the tests: a fresh music folder behind the media-store stand-in, the host installed,
 * and helpers to make songs and read what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File mMusicDir;
    private long mModified = 1_600_000_000_000L;

    @Before
    public void installHost() throws IOException {
        mMusicDir = folder.newFolder("music");
        System.setProperty("music.dir", mMusicDir.getPath());
        Host.install();
    }

    /**
     * Writes a silent 16-bit mono WAV "artistTitle.wav" of the given length; each song is newer
     * than the one before, so the media store lists it first.
     */
    protected File song(String artistTitle, int seconds) throws IOException {
        File file = new File(mMusicDir, artistTitle + ".wav");
        int rate = 22050;
        int bytes = rate * 2 * seconds;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put(ascii("RIFF")).putInt(36 + bytes).put(ascii("WAVE")).put(ascii("fmt ")).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put(ascii("data")).putInt(bytes);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(header.array());
            out.setLength(44 + bytes);
        }
        file.setLastModified(mModified += 10_000);
        return file;
    }

    /** Three songs of 35, 40 and 45 s, as the media store lists them: newest first. */
    protected List<Music> threeSongs() throws IOException {
        song("Alice - Morning", 35);
        song("Bob - Evening", 40);
        song("Carol - Night", 45);
        return new ArrayList<>(MusicUtil.getMusicList(app(), null));
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the main screen and waits until it has bound the playback service. */
    protected static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settleUntil(() -> main.getMusicCtrl() != null);
        return main;
    }

    /** The song lists tab of the main screen. */
    protected static RecyclerView songLists(MainActivity main) {
        return main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.id_recyclerview);
    }

    /**
     * Binds the playback service as the app's screens do; the first bind creates it with intent's
     * extras, a later one gets the same binder.
     */
    protected static IMusicControl bind(Intent intent) {
        IMusicControl[] control = new IMusicControl[1];
        app().bindService(intent.setClass(app(), MusicService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                control[0] = (IMusicControl) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        Host.settleUntil(() -> control[0] != null);
        return control[0];
    }

    /** Holds the app's work thread until the returned latch is counted down. */
    protected static CountDownLatch holdWork() {
        CountDownLatch latch = new CountDownLatch(1);
        App.sWorkHandler.post(() -> {
            try {
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        return latch;
    }

    /** Waits for the work thread's queue to run; what it posts to the main thread stays unrun. */
    protected static void awaitWork() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        App.sWorkHandler.post(done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }

    protected static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the snackbar the activity shows, or null. */
    protected static String snackbar(Activity activity) {
        idle();
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The row at position of a list, laid out as on a 320x480 screen. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The content of the popup window shown last. */
    protected static View popup() {
        idle();
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    /** Taps the positive button of the dialog shown last, after typing text into field if given. */
    protected static void confirm(int field, String text) {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(field)).setText(text);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
