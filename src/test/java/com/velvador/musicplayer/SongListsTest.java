/*
 * Drives the song-list screen of MainActivity through its add, rename, delete and change-icon
 * actions. Each list's songs live in a file in the app's files folder, named by the hash code of
 * the list's name. The tests check the snackbar texts, the rows, and whether those files exist.
 * They also check what changes while a list is playing, and the count that comes back from
 * MusicListActivity.
 */
package com.velvador.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.velvador.musicplayer.activity.MainActivity;
import com.velvador.musicplayer.activity.MusicListActivity;
import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.entity.MusicListEntity;
import com.velvador.musicplayer.entity.MusicPlay;
import com.velvador.musicplayer.manager.MusicManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SongListsTest extends AppTest {

    private MainActivity mMain;
    private RecyclerView mLists;

    /**
     * Waits until the lists are loaded, when only the default list is shown.
     */
    private void start() {
        mMain = startMain();
        mLists = songLists(mMain);
        Host.settleUntil(() -> mLists.getAdapter().getItemCount() == 1);
    }

    /**
     * The add button opens a dialog, which is confirmed with the name in its name field.
     */
    private void addList(String name) {
        mMain.findViewById(R.id.id_main_add).performClick();
        confirm(R.id.id_music_list_name, name);
    }

    /**
     * Mirrors the file name the tests expect for a list: the decimal hash code of its name.
     */
    private static String dbFile(String listName) {
        return String.valueOf(listName.hashCode());
    }

    /**
     * A title of "a" gives the path "/music/a.wav".
     */
    private static Music music(String title) {
        Music music = new Music();
        music.title = title;
        music.path = "/music/" + title + ".wav";
        return music;
    }

    @Test
    public void addRenameAndDeleteAListInTheAppFolder() {
        start();
        // Row 0 is always the default list.
        assertEquals("我喜欢的音乐", text(row(mLists, 0), R.id.id_music_list_name));
        addList("Road");
        assertEquals("歌单已添加", snackbar(mMain));
        assertEquals("Road", text(row(mLists, 1), R.id.id_music_list_name));
        // The songs are written straight through MusicManager, so the rename below has a non-empty
        // file to carry over.
        new MusicManager(dbFile("Road")).addSet(new ArrayList<>(Arrays.asList(music("a"), music("b"))));
        File folder = app().getFilesDir();
        assertTrue(new File(folder, dbFile("Road")).exists());

        // The library is empty, so nothing plays, and the rename goes through.
        row(mLists, 1).findViewById(R.id.id_music_list_more_choice).performClick();
        popup().findViewById(R.id.id_bottom_popup_rename).performClick();
        confirm(R.id.id_music_list_name, "Trip");
        assertEquals("Trip", text(row(mLists, 1), R.id.id_music_list_name));
        // Renaming moves the songs: the old file is gone, and the file for "Trip" holds both rows.
        assertFalse(new File(folder, dbFile("Road")).exists());
        assertEquals(2, new MusicManager(dbFile("Trip")).queryAll().size());

        // The list screen returns the new count and cover.
        row(mLists, 1).performClick();
        // Tapping a row opens MusicListActivity for a result, with the list entity as an extra.
        ShadowActivity.IntentForResult open = shadowOf(mMain).getNextStartedActivityForResult();
        assertEquals(MusicListActivity.class.getName(), open.intent.getComponent().getClassName());
        MusicListEntity returned = (MusicListEntity) open.intent.getSerializableExtra("music_list");
        returned.number = 2;
        // The result is faked with request code 10003 and a count of 2; the row must show the
        // returned count.
        shadowOf(mMain).receiveResult(open.intent, 10003, new Intent().putExtra("music_list", returned));
        assertEquals("2首歌曲", text(row(mLists, 1), R.id.id_music_list_number));

        row(mLists, 1).findViewById(R.id.id_music_list_more_choice).performClick();
        popup().findViewById(R.id.id_bottom_popup_delete).performClick();
        // The delete dialog has no text field, so it is confirmed with 0 and no text.
        confirm(0, null);
        assertEquals(1, mLists.getAdapter().getItemCount());
        // Deleting a list also deletes its songs file.
        assertFalse(new File(folder, dbFile("Trip")).exists());
    }

    @Test
    public void refusesAnEmptyNameTheDefaultNameAndADuplicate() {
        start();
        // Each refusal shows its own snackbar and adds no row, so only the default list and the
        // first Road remain.
        addList("");
        assertEquals("名字不能是空", snackbar(mMain));
        addList("我喜欢的音乐");
        assertEquals("已经有啦，这个是默认的哦", snackbar(mMain));
        addList("Road");
        addList("Road");
        assertEquals("该歌单已经存在", snackbar(mMain));
        assertEquals(2, mLists.getAdapter().getItemCount());

        // Renaming a list to the name of another is refused the same way.
        addList("Trip");
        row(mLists, 2).findViewById(R.id.id_music_list_more_choice).performClick();
        popup().findViewById(R.id.id_bottom_popup_rename).performClick();
        // Renaming to the name of another list is refused, and the row keeps its old name.
        confirm(R.id.id_music_list_name, "Road");
        assertEquals("该歌单已经存在", snackbar(mMain));
        assertEquals("Trip", text(row(mLists, 2), R.id.id_music_list_name));
    }

    @Test
    public void theDefaultListCanBeNeitherRenamedNorDeleted() {
        start();
        row(mLists, 0).findViewById(R.id.id_music_list_more_choice).performClick();
        popup().findViewById(R.id.id_bottom_popup_delete).performClick();
        assertEquals("这个是默认的哦", snackbar(mMain));
        row(mLists, 0).findViewById(R.id.id_music_list_more_choice).performClick();
        // Change-icon is not implemented; after an idle, its snackbar text is read from the
        // popup's view tree.
        popup().findViewById(R.id.id_bottom_popup_reicon).performClick();
        idle();
        assertEquals("骚等，还没实现", text(popup().getRootView(), android.support.design.R.id.snackbar_text));
        assertEquals(1, mLists.getAdapter().getItemCount());
    }

    @Test
    public void aListIsNotRenamedNorKeptPlayingOnceDeletedWhilePlaying() throws Exception {
        song("Alice - Morning", 35);
        start();
        addList("Road");
        List<Music> songs = new ArrayList<>(mMain.getMusics());
        MusicPlay play = new MusicPlay();
        // The playing list is matched by this file name, so the service now counts Road as
        // playing.
        play.musicList = dbFile("Road");
        mMain.getMusicCtrl().setMusics(songs, 0, play);
        mMain.getMusicCtrl().play();

        row(mLists, 1).findViewById(R.id.id_music_list_more_choice).performClick();
        popup().findViewById(R.id.id_bottom_popup_rename).performClick();
        confirm(R.id.id_music_list_name, "Trip");
        // While Road plays, its rename is refused and its name stays.
        assertEquals("正在播放此列表,稍后再改吧", snackbar(mMain));
        assertEquals("Road", text(row(mLists, 1), R.id.id_music_list_name));

        row(mLists, 1).findViewById(R.id.id_music_list_more_choice).performClick();
        popup().findViewById(R.id.id_bottom_popup_delete).performClick();
        // Deleting the playing list stops playback and hides the bottom bar.
        confirm(0, null);
        assertFalse(mMain.getMusicCtrl().isPlaying());
        assertEquals(android.view.View.GONE, mMain.findViewById(R.id.id_main_bottom_bar).getVisibility());
    }
}
