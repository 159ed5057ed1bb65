/*
 * Plain holder for an effect's internal name, shown title and preview path.
 */
package com.velvador.musicplayer.entity;

/**
 * 特效实体
 */
public class Effect {
	
	public String name;
	public String displayTitle;
	public String previewPath;
}
