/*
 * Describes one track as a row of the xUtils "music" table and as a Serializable object. Persisted
 * fields carry @Column annotations; the album bitmap is transient, and the checked and search
 * fields have no column annotation. copy() duplicates every field one by one, and equals()
 * identifies a track by path and title together.
 */
package com.velvador.musicplayer.entity;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 音乐实体
 */
@Table(name = "music")
public class Music implements Serializable {

	@Column(name = "album_id")
	public long albumId;
	@Column(name = "albums")
	public String albums;
	@Column(name = "artist")
	public String artist;
	@Column(name = "display_name")
	public String displayName;
	@Column(name = "duration")
	public int duration;
	/**
	 * The primary key field id maps to column "musicId", while the separate musicId field maps to
	 * "music_id"; keep the two apart.
	 */
	@Column(isId = true, name = "musicId")
	public long id;
	@Column(name = "music_id")
	public int musicId;
	@Column(name = "path")
	public String path;
	/**
	 * title maps to column "displayTitle", not to displayName's "display_name".
	 */
	@Column(name = "displayTitle")
	public String title;
	@Column(name = "size")
	public long size;
	@Column(name = "singer")
	public String singer;

	@Column(name = "icon_path")
	public String iconPath;

	/** 标识是否被喜欢 */
	@Column(name = "like")
	public boolean like;

	// 专辑图片
	public transient Bitmap sb;

	public boolean checked;
	
	public int searchFrom;
	public int searchMatchLevel;
	public String searchMatchString;

	/**
	 * Shallow copy: strings and the album bitmap are shared references, so recycling sb in one
	 * copy affects the other.
	 */
	public Music copy() {
		Music newMusic = new Music();
		newMusic.id = id;
		newMusic.musicId = musicId;
		newMusic.title = title;
		newMusic.displayName = displayName;
		newMusic.path = path;
		newMusic.duration = duration;
		newMusic.albums = albums;
		newMusic.artist = artist;
		newMusic.singer = singer;
		newMusic.size = size;
		newMusic.albumId = albumId;
		newMusic.iconPath = iconPath;
		newMusic.like = like;
		newMusic.sb = sb;
		newMusic.checked = checked;
		newMusic.searchFrom = searchFrom;
		newMusic.searchMatchLevel = searchMatchLevel;
		newMusic.searchMatchString = searchMatchString;
		return newMusic;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof Music) {
			Music music = (Music) o;
			// Equal only when both path and title match; TextUtils.equals treats two nulls as
			// equal, so two tracks with null path and null title compare equal.
			if (TextUtils.equals(music.path, path) && TextUtils.equals(music.title, title)) {
				return true;
			}
		}
		return false;
	}
}
