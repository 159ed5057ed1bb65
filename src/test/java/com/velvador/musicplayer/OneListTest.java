/*
 * Tests the screen for one song list named "Road", whose songs sit in a MusicManager named by the
 * decimal hash code of that name. road() makes two device songs, stores the list entity and builds
 * the intent the screen expects. One test adds songs through a faked picker result, then deletes
 * one and plays one, and checks the count sent back and stored. The other holds background work to
 * show that rows are filled on the main thread, that a rebound row drops a stale cover, and that a
 * screen destroyed before its work ends leaves no extra service binding.
 */
package com.velvador.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;

import com.velvador.musicplayer.activity.MusicListActivity;
import com.velvador.musicplayer.activity.PlayActivity;
import com.velvador.musicplayer.adapter.MusicHolder;
import com.velvador.musicplayer.adapter.MusicListAdapter;
import com.velvador.musicplayer.activity.SelectMusicActivity;
import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.entity.MusicListEntity;
import com.velvador.musicplayer.entity.MusicPlay;
import com.velvador.musicplayer.manager.MusicListManager;
import com.velvador.musicplayer.manager.MusicManager;
import com.velvador.musicplayer.utils.MusicUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class OneListTest extends AppTest {

    /**
     * Name of this list's song store, for example "Road".hashCode() written as a decimal string;
     * the playing list below refers to the same name.
     */
    private final String db = String.valueOf("Road".hashCode());
    /**
     * The device songs read in road(). They are reused as the faked picker result and as the songs
     * stored beforehand.
     */
    private List<Music> device;

    /** Opens the list "Road" as the main screen does, with two songs on the device. */
    private Intent road() throws Exception {
        song("Alice - Morning", 35);
        song("Bob - Evening", 40);
        device = MusicUtil.getMusicList(app(), null);
        MusicListEntity road = new MusicListEntity();
        road.listName = "Road";
        new MusicListManager().add(road);
        MusicPlay play = new MusicPlay();
        play.musicList = db;
        return new Intent(app(), MusicListActivity.class).putExtra("music_list", road)
                .putExtra("musics", new ArrayList<>(device)).putExtra("playing_list", play);
    }

    @Test
    public void pickedSongsAreStoredDeletedPlayedAndCountedBack() throws Exception {
        MusicListActivity activity = Robolectric.buildActivity(MusicListActivity.class, road()).setup().get();
        Host.settle();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.id_top_nav_right_1).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(SelectMusicActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1002, pick.requestCode);
        // The picker result is faked with code 10002 and both device songs, the code
        // SelectMusicActivity sets when songs are ticked in PickSongsTest.
        shadow.receiveResult(pick.intent, 10002, new Intent().putExtra("musics", new ArrayList<>(device)));
        Host.settle();
        RecyclerView list = activity.findViewById(R.id.id_music_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, new MusicManager(db).queryAll().size());

        row(list, 0).findViewById(R.id.id_music_list_more_choice).performClick();
        popup().findViewById(R.id.id_bottom_popup_delete).performClick();
        // Deleting row 0 needs confirmation. Afterwards one row remains and the store keeps only
        // "Morning", so row 0 held "Evening".
        confirm(0, null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Morning", new MusicManager(db).queryAll().get(0).title);

        row(list, 0).performClick();
        ShadowActivity.IntentForResult player = shadow.getNextStartedActivityForResult();
        assertEquals(PlayActivity.class.getName(), player.intent.getComponent().getClassName());
        // Playing the only row sends index 0 with a list whose first song is "Morning".
        assertEquals(0, player.intent.getIntExtra("index", -1));
        assertEquals("Morning", ((List<Music>) player.intent.getSerializableExtra("musics")).get(0).title);

        activity.onBackPressed();
        assertEquals(10003, shadow.getResultCode());
        // Back reports code 10003 with the list entity's number updated to 1, and the same count
        // is stored through MusicListManager.
        assertEquals(1, ((MusicListEntity) shadow.getResultIntent().getSerializableExtra("music_list")).number);
        assertEquals(1, new MusicListManager().queryAll().get(0).number);
    }

    @Test
    public void theListIsFilledOnTheMainThreadWithoutStaleCoversAndNotBoundOnceClosed() throws Exception {
        Intent intent = road();
        // Both device songs are stored before the screen opens, so it has two rows to load.
        new MusicManager(db).addSet(new ArrayList<>(device));
        CountDownLatch work = holdWork();
        MusicListActivity activity = Robolectric.buildActivity(MusicListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.id_music_list);
        work.countDown();
        awaitWork();
        // After the work is released and awaited the adapter is still empty. Only idling the main
        // looper brings both rows, so results are applied on the main thread.
        assertEquals(0, list.getAdapter().getItemCount());
        idle();
        assertEquals(2, list.getAdapter().getItemCount());

        // A recycled row that showed a cover does not keep it for a song without one.
        MusicListAdapter adapter = (MusicListAdapter) list.getAdapter();
        MusicHolder holder = adapter.onCreateViewHolder(list, 0);
        List<Music> shown = ReflectionHelpers.getField(activity, "mMusics");
        // The first shown song gets an 8 by 8 bitmap as its cover, so the same holder is bound
        // first with a cover and then with a song that has none.
        shown.get(0).sb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        adapter.onBindViewHolder(holder, 0);
        assertTrue(holder.musicIcon.getDrawable() instanceof BitmapDrawable);
        adapter.onBindViewHolder(holder, 1);
        // The second bind must replace the BitmapDrawable, so the holder does not keep the first
        // song's cover.
        assertFalse(holder.musicIcon.getDrawable() instanceof BitmapDrawable);

        int bound = shadowOf(app()).getBoundServiceConnections().size();
        work = holdWork();
        Robolectric.buildActivity(MusicListActivity.class, intent).setup().pause().stop().destroy();
        work.countDown();
        Host.settle();
        // A second screen is destroyed while its work is still held, and the work is released only
        // afterwards. The count of bound connections must be unchanged, so late work does not bind
        // the service for a closed screen.
        assertEquals(bound, shadowOf(app()).getBoundServiceConnections().size());
    }
}
