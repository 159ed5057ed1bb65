/*
 * Renames or deletes a file in a given directory, building each path as directory plus platform
 * separator plus name; both methods quietly do nothing when any argument is null or empty or the
 * source file does not exist.
 */
package com.velvador.musicplayer.utils;

import android.text.TextUtils;

import java.io.File;

public class DBFileHelper {
	
	/**
	 * 重命名数据库文件
	 */
	public static void renameDB(String dbDirPath, String oldName, String newName) {
		 if (!TextUtils.isEmpty(dbDirPath) && !TextUtils.isEmpty(newName) && !TextUtils.isEmpty(oldName)) {
			 File file = new File(dbDirPath + File.separator +  oldName);
			 if (file.exists()) {
				 file.renameTo(new File(dbDirPath + File.separator +  newName));
			 }
		 }
	}
	
	
	/**
	 * 删除数据库文件
	 */
	public static void deleteDBFromSdcard(String dbDirPath, String dbFileName) {
		 if (!TextUtils.isEmpty(dbDirPath) && !TextUtils.isEmpty(dbFileName)) {
			 File file = new File(dbDirPath + File.separator +  dbFileName);
			 if (file.exists()) {
				 file.delete();
			 }
		 }
	}


	
}
