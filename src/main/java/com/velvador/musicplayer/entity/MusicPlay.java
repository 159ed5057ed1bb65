/*
 * Records a playback state in the "music_play" table: the track path, the list it belongs to and
 * the playing time. Equality uses path and list only, ignoring id and saved time, so two records
 * of one track in one list at different positions compare equal.
 */
package com.velvador.musicplayer.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "music_play")
public class MusicPlay implements Serializable {

	@Column(isId = true, name = "music_play_id")
	public long id;

	/** 音乐路径 */
	@Column(name = "playing_music_path")
	public String musicPath;

	/** 播放器当前的专辑页 */
	@Column(name = "playing_music_belong")
	public String musicList;

	/** 当前播放音乐的进度 */
	@Column(name = "playing_music_time")
	public int musicPlayTime;

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof MusicPlay)) {
			return false;
		}
		MusicPlay l = (MusicPlay) o;
		return TextUtils.equals(musicPath, l.musicPath) && TextUtils.equals(musicList, l.musicList);
	}
}
