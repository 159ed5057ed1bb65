package com.velvador.musicplayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the device's media store (the "media" content provider), which does not exist
 * under Robolectric. It answers the audio query from the .wav files of the folder named by the
 * system property music.dir: a file "Artist - Title.wav" gives that artist and title, its
 * duration comes from the WAV header. The rows go into an in-memory SQLite table, so the
 * selection and the sort order are applied as the caller asks. No song has album art.
 */
public class MediaStoreStub extends ContentProvider {

    private static File musicDir() {
        return new File(System.getProperty("music.dir", "music"));
    }

    public static File[] wavFiles() {
        File[] files = musicDir().listFiles((dir, name) -> name.endsWith(".wav"));
        return files == null ? new File[0] : files;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, _display_name TEXT,"
                + " duration INTEGER, _data TEXT, _size INTEGER, album_id INTEGER, date_added INTEGER)");
        for (File file : wavFiles()) {
            String name = file.getName().substring(0, file.getName().length() - 4);
            int dash = name.indexOf(" - ");
            ContentValues values = new ContentValues();
            values.put("title", dash < 0 ? name : name.substring(dash + 3));
            values.put("artist", dash < 0 ? "<unknown>" : name.substring(0, dash));
            values.put("_display_name", file.getName());
            values.put("duration", WavInfo.durationMs(file));
            values.put("_data", file.getAbsolutePath());
            values.put("_size", file.length());
            values.put("album_id", -1);
            values.put("date_added", file.lastModified() / 1000);
            db.insert("audio", null, values);
        }
        try (Cursor rows = db.query("audio", projection, selection, selectionArgs, null, null, sortOrder)) {
            MatrixCursor result = new MatrixCursor(rows.getColumnNames());
            while (rows.moveToNext()) {
                Object[] row = new Object[rows.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rows.getType(i) == Cursor.FIELD_TYPE_INTEGER ? rows.getLong(i) : rows.getString(i);
                }
                result.addRow(row);
            }
            return result;
        } finally {
            db.close();
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        throw new FileNotFoundException("no album art: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
