/*
 * Checks, without any screen, the rules the helpers and entities keep. These are time formatting,
 * the length and size filter for songs, and song equality by path and title. They also include
 * list uniqueness by name and playing-list equality by list and path.
 */
package com.velvador.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.entity.MusicListEntity;
import com.velvador.musicplayer.entity.MusicPlay;
import com.velvador.musicplayer.manager.MusicListManager;
import com.velvador.musicplayer.manager.MusicManager;
import com.velvador.musicplayer.utils.MusicUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules the jobs rest on. */
public class RulesTest extends AppTest {

    @Test
    public void formatsMillisecondsAsMinutesAndSeconds() {
        assertEquals("00:00", MusicUtil.formatMusicTime(0));
        assertEquals("00:00", MusicUtil.formatMusicTime(999));
        assertEquals("00:05", MusicUtil.formatMusicTime(5_000));
        assertEquals("00:59", MusicUtil.formatMusicTime(59_999));
        // 65_432 ms is 65 whole seconds, or 1 minute and 5 seconds, shown as "01:05", and 999 ms
        // drops to "00:00".
        assertEquals("01:05", MusicUtil.formatMusicTime(65_432));
        assertEquals("12:00", MusicUtil.formatMusicTime(720_000));
    }

    @Test
    public void keepsOnlySongsOverThirtySecondsAndOneMegabyte() {
        long mb = 1024 * 1024;
        // Accepted at 31_000 ms with mb + 1 bytes, where mb is 1,048,576. Rejected at 30_999 ms or
        // at exactly mb bytes, so both limits are strict "greater than".
        assertTrue(MusicUtil.isNormalMusic(31_000, mb + 1));
        assertFalse(MusicUtil.isNormalMusic(30_999, mb + 1));
        assertTrue(MusicUtil.isNormalMusic(60_000, mb + 1));
        assertTrue(MusicUtil.isNormalMusic(3_600_000, mb + 1));
        assertFalse(MusicUtil.isNormalMusic(31_000, mb));
        assertFalse(MusicUtil.isNormalMusic(0, mb + 1));
    }

    private static Music music(long id, String title, String path) {
        Music music = new Music();
        music.id = id;
        music.title = title;
        music.path = path;
        return music;
    }

    @Test
    public void songsAreOneByPathAndTitleSoAListStoresEachOnce() {
        // The id takes no part in equality, but a different title or path makes two songs unequal.
        assertEquals(music(1, "a", "/a"), music(2, "a", "/a"));
        assertNotEquals(music(1, "a", "/a"), music(1, "b", "/a"));
        assertNotEquals(music(1, "a", "/a"), music(1, "a", "/b"));

        MusicManager list = new MusicManager("rules");
        list.addSet(new ArrayList<>(Arrays.asList(music(1, "a", "/a"), music(2, "b", "/b"))));
        list.addSet(new ArrayList<>(Arrays.asList(music(3, "a", "/a"), music(4, "c", "/c"))));
        list.add(music(5, "b", "/b"));
        // "a" and "b" arrive again with new ids, yet only a, b and c are stored: 3 in all.
        assertEquals(3, list.queryAll().size());
    }

    @Test
    public void listsAreOneByNameSoADuplicateIsRefused() {
        MusicListEntity first = new MusicListEntity();
        first.listName = "Road";
        MusicListEntity second = new MusicListEntity();
        second.listName = "Road";
        second.number = 4;
        MusicListManager manager = new MusicListManager();
        // add reports through a callback, and the array lets each lambda record its own result.
        Boolean[] results = new Boolean[2];
        manager.add(first, b -> results[0] = b);
        manager.add(second, b -> results[1] = b);
        assertTrue(results[0]);
        assertFalse(results[1]);
        // The second entity has number 4 but the same name, so it is refused and only one list is
        // stored.
        assertEquals(1, manager.queryAll().size());
    }

    @Test
    public void aPlayingListIsOneByListAndSongWhateverItsProgress() {
        MusicPlay playing = new MusicPlay();
        playing.musicList = "sdcard";
        playing.musicPath = "/a";
        MusicPlay same = new MusicPlay();
        same.musicList = "sdcard";
        same.musicPath = "/a";
        same.musicPlayTime = 1000;
        MusicPlay other = new MusicPlay();
        other.musicList = "97";
        other.musicPath = "/a";
        // musicPlayTime differs yet the two are equal; a different musicList with the same path is
        // not.
        assertEquals(playing, same);
        assertNotEquals(playing, other);
    }
}
