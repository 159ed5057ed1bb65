/*
 * Callback set for play control events. Each transport event hands over the affected Music, and
 * list changes and resets hand over the list, the current index and its MusicPlay. Like and unlike
 * events come from IMusicLikeListener.
 */
package com.velvador.musicplayer.interfaces;

import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.entity.MusicPlay;

import java.util.List;

/**
 * 播放控制状态回调
 */
public interface IPlayCtrlListener extends IMusicLikeListener
{
    void onStart(Music music);

    void onStop(Music music);

    void onPause(Music music);

    void onPrevious(Music music);

    void onNext(Music music);

    /**
     * 播放列表发生变化时回调
     * index:当前播放的Music在列表中的下标
     */
    void onMusicListChanged(List<Music> musicList, int index, MusicPlay musicPlay);

    /**
     * 播放列表为空时回调
     */
    void onListEmpty();

    // 使用新的列表重置播放列表
    void onResetMusicList(List<Music> musicList, int index, MusicPlay musicPlay);
}
