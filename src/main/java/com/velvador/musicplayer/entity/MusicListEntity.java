/*
 * Describes one music list as a row of the "music_list" table, with name, author, count, icon path
 * and creation time. Equality depends only on the list name, so two rows with different ids but
 * the same name are treated as the same list.
 */
package com.velvador.musicplayer.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "music_list")
public class MusicListEntity implements Serializable {

	/**
	 * Primary key column is named "musicId" even though this table holds lists.
	 */
	@Column(isId = true, name = "musicId")
	public long id;

	@Column(name = "list_name")
	public String listName;

	@Column(name = "created_author")
	public String createdAuthor;

	@Column(name = "number")
	public int number;

	@Column(name = "icon_path")
	public String iconPath;

	@Column(name = "create_time")
	public long createTime;

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof MusicListEntity)) {
			return false;
		}
		MusicListEntity l = (MusicListEntity) o;
		// Null names compare equal to each other, so two unnamed lists are considered the same.
		return TextUtils.equals(listName, l.listName);
	}
}
