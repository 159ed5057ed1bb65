/*
 * Mutable state of one flying note: position, bitmap, paint and an in-flight flag.
 */
package com.velvador.musicplayer.entity;

import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * 飞出的音符
 */
public class FlyMusicNote {
	
	public int x;
	public int y;
	public Bitmap bm;
	public Paint paint;
	public boolean flying;
}
