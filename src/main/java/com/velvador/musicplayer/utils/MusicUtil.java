/*
 * Reads audio entries from the device media store into Music objects, keeping only tracks long and
 * large enough, and offers helpers that load album artwork as a Bitmap and format a millisecond
 * duration as minutes and seconds. getMusicList runs one query sorted newest first and calls
 * isNormalMusic on every row to decide whether it is kept. Query and decode errors are caught, so
 * callers get an empty list or a null bitmap; only getArtworkFromFile with both ids negative
 * throws.
 */
package com.velvador.musicplayer.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.velvador.musicplayer.entity.Music;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MusicUtil {

    private static final String TAG = MusicUtil.class.getSimpleName();

    /**
     * Base URI for album art; getArtworkFromFile appends the album id to it.
     */
    public static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

    /**
     * name is passed as the query's selection clause, so it filters media table rows rather than
     * matching a title, and null selects all rows; the result is never null.
     */
    public static List<Music> getMusicList(Context context, String name) {
        List<Music> musics = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[] {
                            MediaStore.Audio.Media._ID,              // 0 music id
                            MediaStore.Audio.Media.TITLE,            // 1 title
                            MediaStore.Audio.Media.DISPLAY_NAME,     // 2 display name
                            MediaStore.Audio.Media.DURATION,         // 3 total time
                            MediaStore.Audio.Media.ARTIST,           // 4 artist
                            MediaStore.Audio.Media.DATA,             // 5 path
                            MediaStore.Audio.Media.SIZE,             // 6 size
                            MediaStore.Audio.Media.ALBUM_ID          // 7 album id
                    }, 
                    name, null,
                    MediaStore.Audio.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                // query failed, handle error.
                Log.d(TAG, "no music.");
            } else if (cursor.getCount() <= 0) {
                // no media on the device
                Log.d(TAG, "error cursor.");
            } else {
                Music music = null;
                musics = new ArrayList<>();
                // Cursor column indexes follow the projection order above.
                while (cursor.moveToNext()) {
                    music = new Music();
                    music.musicId = cursor.getInt(0);
                    // id mirrors musicId, so both hold the media store _ID.
                    music.id = music.musicId;
                    music.title = cursor.getString(1);
                    music.displayName = cursor.getString(2);
                    music.duration = cursor.getInt(3);
                    music.size = cursor.getLong(6);
                    music.albumId = cursor.getLong(7);

                    // Artist and path are read only for rows that pass the filter; rejected rows
                    // are dropped.
                    if (isNormalMusic(music.duration, music.size)) {// 不要少于30秒,不要小于1MB
                        music.artist = cursor.getString(4);
                        music.path = cursor.getString(5);
                        musics.add(music);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only printed; rows added before the failure remain in the returned list.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return musics;
    }

    /**
     * 判断是否是普通音乐，时长>30s,大小>1MB
     *
     * @param duration 时长 ms毫秒
     * @param size     大小 unit bytes 字节
     */
    public static boolean isNormalMusic(int duration, long size) {
        boolean result = false;
        // Zero or negative duration or size rejects the track.
        if (duration > 0 && size > 0) {
            // The time test passes with any whole hour or minute or more than 30 leftover seconds,
            // so in effect from 31000 ms: 30999 ms gives 30 s and fails, while 31000 ms passes.
            int seconds = duration / 1000;
            int minutes = seconds / 60;
            seconds = seconds % 60;
            int hours = minutes / 60;
            minutes = minutes % 60;
            // 过滤非音乐,时长大于30s
            if (hours > 0 || minutes > 0 || seconds > 30) {
                // size 大于1MB
                if (size > 1024 * 1024) {
                    // Size must exceed 1048576 bytes; exactly 1 MB fails.
                    result = true;
                }
            }
        }
        return result;
    }


    /**
     * 根据专辑id获取专辑封面
     *
     * @param songid  歌曲的id（比albumid多）
     * @param albumid 专辑的id
     */
    public static Bitmap getArtworkFromFile(Context context, long songid, long albumid) {
        Bitmap bm = null;
        // Throws only when both ids are negative; a non-negative album id always wins, and the
        // song id is used only when albumid is negative.
        if (albumid < 0 && songid < 0) {
            throw new IllegalArgumentException("Must specify an album or a song musicId");
        }
        try {
            if (albumid < 0) {
                Uri uri = Uri.parse("content://media/external/audio/media/"
                        + songid + "/albumart");
                ParcelFileDescriptor pfd = context.getContentResolver()
                        .openFileDescriptor(uri, "r");
                if (pfd != null) {
                    FileDescriptor fd = pfd.getFileDescriptor();
                    bm = BitmapFactory.decodeFileDescriptor(fd);
                    pfd.close();
                }
            } else {
                Uri uri = ContentUris.withAppendedId(sArtworkUri, albumid);
                ParcelFileDescriptor pfd = context.getContentResolver()
                        .openFileDescriptor(uri, "r");
                if (pfd != null) {
                    FileDescriptor fd = pfd.getFileDescriptor();
                    bm = BitmapFactory.decodeFileDescriptor(fd);
                    pfd.close();
                }
            }
        } catch (FileNotFoundException ex) {

        } catch (Exception e) {
        }
        // Null when no artwork exists, it cannot be opened or decoding fails.
        return bm;
    }


    /**
     * 格式化时间
     */
    @SuppressLint("DefaultLocale")
    public static String formatMusicTime(long time) {
        // Minutes are whole 60000 ms units; secText holds the leftover milliseconds, not seconds.
        String timeText = "" + time / 60000;
        String secText = "" + time % 60000;
        if (timeText.length() < 2) {
            timeText = "0" + time / 60000;
        } else {
            timeText = "" + time / 60000;
        }
        // Left-pads the leftover to five digits so its first two are whole seconds, e.g. 65000 ms
        // leaves 5000, padded to 05000, giving 01:05.
        if (secText.length() == 4) {
            secText = "0" + (time % 60000);
        } else if (secText.length() == 3) {
            secText = "00" + (time % 60000);
        } else if (secText.length() == 2) {
            secText = "000" + (time % 60000);
        } else if (secText.length() == 1) {
            secText = "0000" + (time % 60000);
        }
        // Keeping two digits truncates rather than rounds, so 61999 ms shows 01:01; minutes of 100
        // or more are not clipped.
        timeText += ":" + secText.trim().substring(0, 2);

        return timeText;
    }


}
