/*
 * Callback receiving the current playback position together with the total duration.
 */
package com.velvador.musicplayer.interfaces;

/**
 * 播放进度更新回调
 */
public interface IPlayProgressListener
{
    void onProgress(int curPosition, int duration);
}
