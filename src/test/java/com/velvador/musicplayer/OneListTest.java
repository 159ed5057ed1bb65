package com.velvador.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.velvador.musicplayer.activity.MusicListActivity;
import com.velvador.musicplayer.activity.PlayActivity;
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

import java.util.ArrayList;
import java.util.List;

public class OneListTest extends AppTest {

    @Test
    public void pickedSongsAreStoredDeletedPlayedAndCountedBack() throws Exception {
        song("Alice - Morning", 35);
        song("Bob - Evening", 40);
        List<Music> device = MusicUtil.getMusicList(app(), null);
        MusicListEntity road = new MusicListEntity();
        road.listName = "Road";
        new MusicListManager().add(road);
        String db = String.valueOf("Road".hashCode());
        MusicPlay play = new MusicPlay();
        play.musicList = db;
        Intent intent = new Intent(app(), MusicListActivity.class).putExtra("music_list", road)
                .putExtra("musics", new ArrayList<>(device)).putExtra("playing_list", play);
        MusicListActivity activity = Robolectric.buildActivity(MusicListActivity.class, intent).setup().get();
        Host.settle();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.id_top_nav_right_1).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(SelectMusicActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1002, pick.requestCode);
        shadow.receiveResult(pick.intent, 10002, new Intent().putExtra("musics", new ArrayList<>(device)));
        Host.settle();
        RecyclerView list = activity.findViewById(R.id.id_music_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, new MusicManager(db).queryAll().size());

        row(list, 0).findViewById(R.id.id_music_list_more_choice).performClick();
        popup().findViewById(R.id.id_bottom_popup_delete).performClick();
        confirm(0, null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Morning", new MusicManager(db).queryAll().get(0).title);

        row(list, 0).performClick();
        ShadowActivity.IntentForResult player = shadow.getNextStartedActivityForResult();
        assertEquals(PlayActivity.class.getName(), player.intent.getComponent().getClassName());
        assertEquals(0, player.intent.getIntExtra("index", -1));
        assertEquals("Morning", ((List<Music>) player.intent.getSerializableExtra("musics")).get(0).title);

        activity.onBackPressed();
        assertEquals(10003, shadow.getResultCode());
        assertEquals(1, ((MusicListEntity) shadow.getResultIntent().getSerializableExtra("music_list")).number);
        assertEquals(1, new MusicListManager().queryAll().get(0).number);
    }
}
