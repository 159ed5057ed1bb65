/*
 * Binds the music service with three songs, starting at index 0, and checks through IMusicControl
 * what happens at a track's end in each play mode. It also covers previous and next at the ends of
 * the list, removing songs, headset broadcasts, a song whose file cannot be opened, and a relaunch
 * of MainActivity. From the assertions, the songs by index are Night, Evening and Morning.
 */
package com.velvador.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.velvador.musicplayer.activity.MainActivity;
import com.velvador.musicplayer.constants.PlayMode;
import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.entity.MusicPlay;
import com.velvador.musicplayer.interfaces.IMusicControl;
import com.velvador.musicplayer.manager.MusicPlayManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileNotFoundException;
import java.util.List;

public class ServiceTest extends AppTest {

    private List<Music> mMusics;

    @Before
    public void makeSongs() throws Exception {
        mMusics = threeSongs();
    }

    /**
     * The bind intent carries the list, the start index and a MusicPlay whose musicList is
     * "sdcard". The mode must be set before play(), so the first track already runs under it.
     */
    private IMusicControl playFirst(PlayMode mode) {
        MusicPlay play = new MusicPlay();
        play.musicList = "sdcard";
        IMusicControl control = bind(new Intent().putExtra("musics", (java.io.Serializable) mMusics)
                .putExtra("index", 0).putExtra("playing_list", play));
        control.initMusicMode(mode);
        control.play();
        return control;
    }

    @Test
    public void aTrackEndFollowsTheMode() {
        IMusicControl control = playFirst(PlayMode.REPEAT_LIST);
        assertEquals("Night", control.getCurrentMusic().title);
        // Long enough for Night to end; in REPEAT_LIST the service moves on to index 1.
        idleFor(46);
        assertEquals("Evening", control.getCurrentMusic().title);
        // Morning is the last song, so its end wraps to index 0 in REPEAT_LIST.
        control.play(2);
        idleFor(36);
        assertEquals("Night", control.getCurrentMusic().title);
        assertTrue(control.isPlaying());

        // In REPEAT_ONE the same song restarts at its end, and playback does not stop.
        control.changeMusicMode(PlayMode.REPEAT_ONE);
        idleFor(50);
        assertEquals("Night", control.getCurrentMusic().title);
        assertTrue(control.isPlaying());

        // Which song RANDOM picks is not fixed. The test only asks that playback goes on and that
        // the playing song recorded by MusicPlayManager matches the service's current index.
        control.changeMusicMode(PlayMode.RANDOM);
        idleFor(46);
        assertTrue(control.isPlaying());
        assertEquals(mMusics.get(control.getCurrentIndex()).path, new MusicPlayManager().getPlayingMusic().musicPath);
    }

    @Test
    public void previousAndNextWrapAround() {
        IMusicControl control = playFirst(PlayMode.REPEAT_LIST);
        // Previous from index 0 wraps to the last song, and next from there wraps back to index 0.
        control.previous();
        assertEquals("Morning", control.getCurrentMusic().title);
        control.next();
        assertEquals("Night", control.getCurrentMusic().title);
    }

    @Test
    public void removingThePlayingSongPlaysTheNextOne() {
        IMusicControl control = playFirst(PlayMode.REPEAT_LIST);
        Music night = control.getCurrentMusic();
        // Removing the playing song shifts the later songs down, so Evening moves from index 1 to
        // 0 and plays at once.
        control.removeMusic(night);
        assertEquals(2, control.getMusicList().size());
        assertEquals("Evening", control.getCurrentMusic().title);
        assertEquals(0, control.getCurrentIndex());
        assertTrue(control.isPlaying());

        // Morning is removed first while Evening plays, then the playing Evening, which leaves an
        // empty list and stops playback.
        control.removeMusic(control.getMusicList().get(1));
        control.removeMusic(control.getCurrentMusic());
        assertEquals(0, control.getMusicList().size());
        assertFalse(control.isPlaying());
    }

    @Test
    public void aHeadsetUnplugPauses() {
        IMusicControl control = playFirst(PlayMode.REPEAT_LIST);
        // A state of 1 (plugged in) must not change playback; only state 0 pauses it.
        app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        assertTrue(control.isPlaying());
        app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        assertFalse(control.isPlaying());
    }

    @Test
    public void anUnpluggedHeadsetBeforeTheFirstBindIsNoCrash() {
        // A sticky broadcast stays and is handed to receivers registered after it. This stale
        // unplug, sent before the service exists, must neither crash nor pause playback that
        // starts later.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        IMusicControl control = playFirst(PlayMode.REPEAT_LIST);
        idle();
        assertTrue(control.isPlaying());
    }

    @Test
    public void aSongWhoseFileIsGoneIsNotStarted() {
        IMusicControl control = playFirst(PlayMode.REPEAT_LIST);
        // ShadowMediaPlayer throws the given exception when this song's path is set as the data
        // source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(mMusics.get(1).path), new FileNotFoundException());
        control.next();
        assertFalse(control.isPlaying());
        // The failed song is not recorded as playing; the record still holds index 0's path.
        assertEquals(mMusics.get(0).path, new MusicPlayManager().getPlayingMusic().musicPath);
    }

    @Test
    public void thePlayingTrackIsRestoredAtTheNextLaunch() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // The control is only there once the service is bound, so the test waits for it, for at
        // most 10 s.
        Host.settleUntil(() -> first.get().getMusicCtrl() != null);
        first.get().getMusicCtrl().play(2);
        // Tearing the activity down and then settling gives the app's threads time to save the
        // playing track before the next launch reads it.
        first.pause().stop().destroy();
        Host.settle();

        MainActivity next = startMain();
        View bar = next.findViewById(R.id.id_main_bottom_bar);
        assertEquals("Morning", text(bar, R.id.id_bottom_music_name));
        assertEquals(2, next.getMusicCtrl().getCurrentIndex());
        // The track is restored as the current one, but not playing.
        assertFalse(next.getMusicCtrl().isPlaying());
    }
}
