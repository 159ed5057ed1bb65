/*
 * Contract for the playback controller. Callers register progress and control listeners, load a
 * list of Music with setMusics or notifyDataChanged, then drive playback by index, path, next or
 * previous, seek, pause and stop. The controller holds the current list, index and MusicPlay that
 * these calls read and update. It also exposes the underlying MediaPlayer, its audio session id
 * and the play mode.
 */
package com.velvador.musicplayer.interfaces;

import android.media.MediaPlayer;

import com.velvador.musicplayer.constants.PlayMode;
import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.entity.MusicPlay;

import java.util.List;

public interface IMusicControl
{
    void registerProgressListener(IPlayProgressListener listener);

    void registerCtrlListener(IPlayCtrlListener listener);

    // 播放
    void play();
    // 播放传递进来的路径的文件
    void play(String path);
    // 播放列表中指定下标的歌曲
    void  play(int index);

    // 播放下一首
    void next();

    // 播放上一首
    void previous();

    // 单曲播放
    void playSingle();

    // 获取播放进度
    int getCurrentPosition();

    // 移动到指定位置
    void seekMusic(int position);

    // 暂停播放
    void pause();

    // 停止播放
    void stop();

    // 重新开始播放文件
    void reset(String path);

    void resetToFirstStart();

    boolean isPlaying();

    MediaPlayer getMediaPlayer();

    // 得到当前的文件
    Music getCurrentMusic();

    int getAudioSessionId();

    /**
     * current_play_index selects the entry of musics treated as current, and currentMusicPlay
     * describes the list those entries come from.
     */
    void setMusics(List<Music> musics, int current_play_index, MusicPlay currentMusicPlay);

    List<Music> getMusicList();

    int getCurrentIndex();

    int getDuration();

    void initMusicMode(PlayMode musicMode);

    void changeMusicMode(PlayMode musicMode);

    void playingListEmpty();

    void notifyDataChanged(List<Music> musicList, int current_play_index, MusicPlay currentMusicPlay);

    void removeMusic(Music music);

    MusicPlay getMusicPlay();

    // 判断传递进来的MusicPlay是否与当前保存的MusicPlay一致
    boolean isPlayingCurrentList(MusicPlay musicPlay);
}
