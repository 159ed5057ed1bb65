/*
 * Declares the shared string keys, effect names, integer play modes, request and result codes,
 * action names and search values used across the player. There is no behavior here, so only the
 * values matter; several groups reuse small integers, so a value is meaningful only within its own
 * group.
 */
package com.velvador.musicplayer.constants;

/**
 * 静态变量
 */
public class Constants {
	
	/**
	 * String values, not keys; a value stored under a KEY_ entry is compared against these exact
	 * strings.
	 */
	public static final String VAL_BONG_LINE = "bong_line";
	public static final String VAL_FLY_MUSIC_NOTE = "fly_music_note";
	public static final String VAL_BONG_BALL = "bong_ball";
	public static final String VAL_SDCARD = "sdcard";
	
	/**
	 * KEY_PLAYING_INFO holds "playing_list" rather than a string matching its own name, so search
	 * by the string when tracing stored data.
	 */
	public static final String KEY_MUSIC_LIST = "music_list";
	public static final String KEY_INDEX = "index";
	public static final String KEY_START_FROM = "start_from";
	public static final String KEY_MUSIC_BELONG_TO = "music_belong_to";
	public static final String KEY_PLAYING_INFO = "playing_list";
	public static final String KEY_CURRENT_MUSIC = "current_music";
	/** 播放器当前的播放模式 */
	public static final String KEY_PLAY_MODE = "play_mode";
	/** 静态变量，代表播放模式，顺序播放 */
	public static final int VAL_PLAY_MODE_REPEAT_LIST = 1;
	/** 静态变量，代表播放模式，单曲循环 */
	public static final int VAL_PLAY_MODE_REPEAT_ONE = 2;
	/** 静态变量，代表播放模式，随机播放 */
	public static final int VAL_PLAY_MODE_RANDOM = 3;
	
	public static final String KEY_LIST_NAME = "list_name";
	public static final String KEY_MUSICS = "musics";
	public static final String KEY_PATH = "path";
	public static final String KEY_EFFECT = "effect";
	
	public static final String LIKE_MUSIC_LIST = "like_music_list";
	/**
	 * Two integer codes, 1101 and 1102, that do not overlap any other code in this class.
	 */
	public static final int VAL_BOTTOM_BAR = 1101;
	public static final int VAL_MUSIC_FRAGMENT = 1102;
	
	/** 权限请求码 */
	public static final int PERM_NEED_REQ_CODE = 100;
	/** 播放界面调用码 */
	public static final int MUSIC_REQUESTCODE = 1001;
	/**
	 * Each result code is its request code plus 9000 in this pattern, e.g. 1001 pairs with 10001.
	 */
	public static final int MUSIC_RESULTCODE = 10001;
	/** 选择音乐调用码 */
	public static final int MUSIC_SELECT_REQUESTCODE = 1002;
	public static final int MUSIC_SELECT_RESULTCODE = 10002;
	/** 音乐列表调用码 */
	public static final int MUSIC_LIST_REQUESTCODE = 1003;
	public static final int MUSIC_LIST_RESULTCODE = 10003;
	
	/** 动作指令 关闭 */
	public static final String ACTION_CLOSE = "close";
	/** 动作指令 收藏 */
	public static final String ACTION_FAV = "fav";
	/** 动作指令 播放 */
	public static final String ACTION_PLAY = "play";
	/** 动作指令 暂停 */
	public static final String ACTION_PAUSE = "pause";
	/** 动作指令 下一首 */
	public static final String ACTION_NEXT = "next";
	/** 动作指令 上一首 */
	public static final String ACTION_PRV = "previous";
	
	/**
	 * SEARCH_TITLE and SEARCH_ARTIST (10, 11) are a separate set from SEARCH_FROM_ values (1, 2).
	 */
	public static final int SEARCH_TITLE = 10;
	public static final int SEARCH_ARTIST = 11;
	public static final int SEARCH_FROM_TITLE = 1;
	public static final int SEARCH_FROM_ARTIST = 2;
	/**
	 * LEVEL_SINGLE equals SEARCH_FROM_ARTIST (both 2), so levels and sources must not share one
	 * field.
	 */
	public static final int LEVEL_SINGLE = 2;
	public static final int LEVEL_WHOLE = 5;
}
