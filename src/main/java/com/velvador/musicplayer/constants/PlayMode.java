/*
 * The three play modes; their ordinals run 0 to 2, unlike the int modes 1 to 3 in Constants.
 */
package com.velvador.musicplayer.constants;

/**
 * 播放模式
 */
public enum PlayMode {
	REPEAT_LIST, REPEAT_ONE, RANDOM
}
