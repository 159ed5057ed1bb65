/*
 * Mutable drawing parameters for one wave: position, spacing, paint, top color, counts and an
 * extend radius.
 */
package com.velvador.musicplayer.entity;

import android.graphics.Paint;

/**
 * 绘制波浪
 */
public class Wave {
	public int x;
	public int y;
	public float divider;
	public Paint paint;
	public int topColor;
	public int showNum;
	public int partNum;
	public int top;
	public int circleExtendNum;
	public int extendRadius;
}
