/*
 * Builds the app's storage paths as strings: a fixed root under /mnt/sdcard plus two subfolders
 * joined with File.separator.
 */
package com.velvador.musicplayer.constants;

import android.annotation.SuppressLint;

import java.io.File;

public class Path {

	@SuppressLint("SdCardPath")
	public static final String ROOT = "/mnt/sdcard/StartingMusicPlayer";

	public static String MUSIC_LISTS = Path.ROOT + File.separator + "MusicList";
	public static String MUSIC_ICON_CACHE = Path.ROOT + File.separator + "IconCache";
}
