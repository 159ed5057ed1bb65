/*
 * Drives the player screen over the three shared songs, opened at index 0 with "sdcard" as the
 * playing list. open() waits until a song name is shown, and the control is reached through
 * bind(). The tests cover play and pause with their icon, and next and previous with wraparound.
 * They also cover seeking through the seek bar, the play list popup and its indicator, and the
 * mode cycle kept across new activities. The last two cover a list tap before the lifecycle has
 * finished, and the timer and visualizer being shut down on recreate.
 */
package com.velvador.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.audiofx.Visualizer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.velvador.musicplayer.activity.PlayActivity;
import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.entity.MusicPlay;
import com.velvador.musicplayer.interfaces.IMusicControl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerTest extends AppTest {

    /**
     * The assertions below rely on the order Night, Evening, Morning.
     */
    private List<Music> mMusics;

    @Before
    public void makeSongs() throws Exception {
        mMusics = threeSongs();
    }

    private ActivityController<PlayActivity> build() {
        MusicPlay play = new MusicPlay();
        play.musicList = "sdcard";
        // start_from is 1102 here, whereas the main screen's bottom bar sends 1101.
        Intent intent = new Intent(app(), PlayActivity.class).putExtra("musics", new ArrayList<>(mMusics))
                .putExtra("index", 0).putExtra("playing_list", play).putExtra("start_from", 1102);
        return Robolectric.buildActivity(PlayActivity.class, intent);
    }

    private PlayActivity open() {
        PlayActivity activity = build().setup().get();
        // Waiting for a non-empty name means the first song is on screen before a test reads
        // anything; theListButtonWaitsForTheService uses build() to skip this.
        Host.settleUntil(() -> shown(activity).length() > 0);
        return activity;
    }

    private static int icon(PlayActivity activity, int id) {
        // getCreatedFromResId gives the resource id the shown drawable was loaded from, so icons
        // are compared by resource.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String shown(PlayActivity activity) {
        return text(activity.getWindow().getDecorView(), R.id.id_music_name);
    }

    @Test
    public void playsPausesSkipsSeeksAndListsTheSongs() {
        PlayActivity activity = open();
        IMusicControl control = bind(new Intent());
        assertTrue(control.isPlaying());
        assertEquals("Night", shown(activity));
        // Night was made at 45 s, which the total-time label shows as "00:45".
        assertEquals("00:45", text(activity.getWindow().getDecorView(), R.id.id_music_total_time));

        activity.findViewById(R.id.id_play).performClick();
        assertFalse(control.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_white_18dp, icon(activity, R.id.id_play));
        activity.findViewById(R.id.id_play).performClick();
        assertTrue(control.isPlaying());
        assertEquals(R.drawable.ic_pause_white_18dp, icon(activity, R.id.id_play));

        activity.findViewById(R.id.id_play_next).performClick();
        assertEquals("Evening", shown(activity));
        activity.findViewById(R.id.id_play_previous).performClick();
        activity.findViewById(R.id.id_play_previous).performClick();
        // From Evening, two previous steps go through Night and wrap to the last song, Morning.
        assertEquals("Morning", shown(activity));

        SeekBar seekBar = activity.findViewById(R.id.id_square_visualizer_progress);
        seekBar.setProgress(20000);
        // The listener's onStopTrackingTouch is called by hand as the end of a drag. The control
        // then reports 20000 ms, shown as "00:20".
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle();
        assertEquals(20000, control.getCurrentPosition());
        assertEquals("00:20", text(activity.getWindow().getDecorView(), R.id.id_music_play_time));

        activity.findViewById(R.id.id_music_list).performClick();
        View popup = popup();
        assertEquals("播放列表(3首)", text(popup, R.id.id_bottom_title));
        RecyclerView list = popup.findViewById(R.id.id_play_list);
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.id_item_music_indicator).getVisibility());
        // Only the playing song's row, row 2 for Morning, shows the indicator, and the other rows
        // are INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.id_item_music_indicator).getVisibility());

        activity.onBackPressed();
        // Back sets result code 10001.
        assertEquals(10001, shadowOf(activity).getResultCode());
    }

    @Test
    public void theModeCyclesAndIsKeptAcrossARestart() {
        PlayActivity activity = open();
        assertEquals(R.drawable.ic_repeat_white_24dp, icon(activity, R.id.id_music_mode));
        activity.findViewById(R.id.id_music_mode).performClick();
        assertEquals("单曲循环", snackbar(activity));
        assertEquals(R.drawable.ic_repeat_one_white_24dp, icon(activity, R.id.id_music_mode));
        // The first click moves repeat to repeat-one and sets the media player to loop; the second
        // moves on to shuffle.
        assertTrue(bind(new Intent()).getMediaPlayer().isLooping());
        activity.findViewById(R.id.id_music_mode).performClick();
        assertEquals(R.drawable.ic_shuffle_white_24dp, icon(activity, R.id.id_music_mode));

        // A newly opened player starts in shuffle, so the mode is kept outside the activity. A
        // click on the first activity then moves shuffle back to repeat, which the next new player
        // shows.
        assertEquals(R.drawable.ic_shuffle_white_24dp, icon(open(), R.id.id_music_mode));
        activity.findViewById(R.id.id_music_mode).performClick();
        assertEquals(R.drawable.ic_repeat_white_24dp, icon(open(), R.id.id_music_mode));
    }

    @Test
    public void theListButtonWaitsForTheService() {
        // Only create() runs, so the list is opened and row 1 tapped before start and resume.
        // After idling, the current song is "Night", the one at the intent's index 0.
        PlayActivity activity = build().create().get();
        activity.findViewById(R.id.id_music_list).performClick();
        View list = shadowOf(app()).getLatestPopupWindow().getContentView();
        row(list.findViewById(R.id.id_play_list), 1).performClick();
        idle();
        assertEquals("Night", bind(new Intent()).getCurrentMusic().title);
    }

    @Test
    public void aRecreatedPlayerStopsItsTimerAndReleasesItsVisualizer() {
        ActivityController<PlayActivity> controller = build().setup();
        Timer timer = ReflectionHelpers.getField(controller.get(), "mTimer");
        Visualizer visualizer = ReflectionHelpers.getField(controller.get(), "mVisualizer");
        controller.recreate();
        // A released Visualizer throws IllegalStateException from getEnabled, and a cancelled
        // Timer throws it from schedule, so both were shut down by the recreate.
        assertThrows(IllegalStateException.class, visualizer::getEnabled);
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }
}
