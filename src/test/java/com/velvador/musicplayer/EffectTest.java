/*
 * Checks that the effect picked in settings reaches the player. A helper walks from the settings
 * screen to the three-row effect list, taps one row, then opens the player on the device songs and
 * returns the player's visualizer parent. The tests match each position to the view class the
 * player adds there. They also check the stored preference, a zero-size measure of the circle
 * view, and that the disc cover keeps a square size and draws pixels.
 */
package com.velvador.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velvador.musicplayer.activity.EffectActivity;
import com.velvador.musicplayer.activity.PlayActivity;
import com.velvador.musicplayer.activity.SettingsActivity;
import com.velvador.musicplayer.entity.MusicPlay;
import com.velvador.musicplayer.utils.MusicUtil;
import com.velvador.musicplayer.view.RotateImageView;
import com.velvador.musicplayer.visualizer.CircleVisualizerView;
import com.velvador.musicplayer.visualizer.FlyMusicNoteVisualizerView;
import com.velvador.musicplayer.visualizer.SquareVisualizerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class EffectTest extends AppTest {

    /** Picks the effect at position in the settings and returns the views of the player's visualizer. */
    private ViewGroup pickAndPlay(int position) throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.id_settings_effect).performClick();
        // The settings click starts the effect screen, and its intent is taken from the shadow to
        // build that activity, so it runs with exactly what settings sent.
        Intent next = shadowOf(settings).getNextStartedActivity();
        EffectActivity effects = Robolectric.buildActivity(EffectActivity.class, next).setup().get();
        RecyclerView list = effects.findViewById(R.id.id_effect_list);
        assertEquals(3, list.getAdapter().getItemCount());
        row(list, position).performClick();

        // A song is added only when the device list is empty, so the second pick in
        // lineAndDiscEffectsDrawTheirViews reuses the song from the first instead of adding a
        // copy.
        if (MusicUtil.getMusicList(app(), null).isEmpty()) {
            song("Alice - Morning", 35);
        }
        MusicPlay musicPlay = new MusicPlay();
        musicPlay.musicList = "sdcard";
        // The player gets every device song under "musics" and a playing list whose musicList is
        // "sdcard", the same shape PlayerTest builds.
        Intent play = new Intent(app(), PlayActivity.class).putExtra("playing_list", musicPlay)
                .putExtra("musics", new ArrayList<>(MusicUtil.getMusicList(app(), null)));
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
        Host.settle();
        return player.findViewById(R.id.id_play_visualizer_parent);
    }

    @Test
    public void thePickedEffectIsStoredAndDrawnByThePlayer() throws Exception {
        ViewGroup visualizer = pickAndPlay(1);
        // Row 1 is stored in the "settings" preferences under "effect" as "bong_ball", and it
        // gives a CircleVisualizerView as the parent's only child.
        assertEquals("bong_ball", app().getSharedPreferences("settings", 0).getString("effect", null));
        assertEquals(1, visualizer.getChildCount());
        assertEquals(CircleVisualizerView.class, visualizer.getChildAt(0).getClass());
        // An exact zero spec on both axes must measure to width 0, so the circle view accepts a
        // zero box.
        int none = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
        visualizer.getChildAt(0).measure(none, none);
        assertEquals(0, visualizer.getChildAt(0).getMeasuredWidth());
    }

    @Test
    public void lineAndDiscEffectsDrawTheirViews() throws Exception {
        // Position 0 gives a SquareVisualizerView, and position 2 gives two children: a note view
        // first and the rotating cover second.
        assertEquals(SquareVisualizerView.class, pickAndPlay(0).getChildAt(0).getClass());
        ViewGroup disc = pickAndPlay(2);
        assertEquals(FlyMusicNoteVisualizerView.class, disc.getChildAt(0).getClass());
        assertEquals(RotateImageView.class, disc.getChildAt(1).getClass());
        // The disc keeps its square size, and drawing it after the song's start dropped its
        // cover still shows the default one.
        RotateImageView cover = (RotateImageView) disc.getChildAt(1);
        int size = app().getResources().getDimensionPixelSize(R.dimen.play_music_note_icon_size);
        // The width spec is 40 pixels wider than the height spec, and the measured width equals
        // size: with size 100, a 140 by 100 box measures 100 wide.
        cover.measure(View.MeasureSpec.makeMeasureSpec(size + 40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        assertEquals(size, cover.getMeasuredWidth());
        Bitmap drawn = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        cover.draw(new Canvas(drawn));
        // A fully transparent ARGB_8888 pixel reads 0, so a non-zero centre pixel means the
        // fallback cover was drawn.
        assertNotEquals(0, drawn.getPixel(size / 2, size / 2));
    }
}
