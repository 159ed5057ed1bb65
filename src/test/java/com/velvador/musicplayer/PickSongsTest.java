/*
 * Opens the song picker over three device songs and waits until it lists two. The 20-second song
 * is the one below the 31-second minimum pinned in RulesTest. One test ticks row 1 and confirms,
 * expecting code 10002 with only "Morning" returned and the screen finishing. The other confirms
 * with nothing ticked and expects a message and the screen to stay open.
 */
package com.velvador.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.velvador.musicplayer.activity.SelectMusicActivity;
import com.velvador.musicplayer.entity.Music;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class PickSongsTest extends AppTest {

    private SelectMusicActivity mActivity;
    private RecyclerView mList;

    @Before
    public void showTheDeviceSongs() throws Exception {
        song("Alice - Morning", 35);
        song("Bob - Evening", 40);
        song("Carol - Short", 20);
        mActivity = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        mList = mActivity.findViewById(R.id.id_music_list);
        // The result of settleUntil is ignored here, and theTickButtonReturnsTheTickedSongs checks
        // the count again as its first assertion.
        Host.settleUntil(() -> mList.getAdapter().getItemCount() == 2);
    }

    @Test
    public void theTickButtonReturnsTheTickedSongs() {
        assertEquals(2, mList.getAdapter().getItemCount());
        // Row 1 is "Morning", so the picker lists the newer "Evening" above it.
        row(mList, 1).findViewById(R.id.id_music_check_box).performClick();
        mActivity.findViewById(R.id.id_top_nav_right_1).performClick();

        assertTrue(mActivity.isFinishing());
        assertEquals(10002, shadowOf(mActivity).getResultCode());
        List<Music> picked = (List<Music>) shadowOf(mActivity).getResultIntent().getSerializableExtra("musics");
        assertEquals(1, picked.size());
        assertEquals("Morning", picked.get(0).title);
    }

    @Test
    public void noneTickedShowsItsMessage() {
        mActivity.findViewById(R.id.id_top_nav_right_1).performClick();
        assertEquals("您未选择歌曲!", snackbar(mActivity));
        assertFalse(mActivity.isFinishing());
    }
}
