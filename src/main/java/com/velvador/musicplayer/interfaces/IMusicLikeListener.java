package com.velvador.musicplayer.interfaces;

import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.entity.MusicPlay;

/**
 * 音乐被喜欢/取消喜欢的时候触发
 */
public interface IMusicLikeListener
{
    // 设置喜欢
    void onMusicLiked(MusicPlay musicPlay, Music music);
    // 取消喜欢
    void onMusicUnliked(MusicPlay musicPlay, Music music);
}
