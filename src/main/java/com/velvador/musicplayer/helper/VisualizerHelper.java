/*
 * Gives an empty body to every play-control callback, so subclasses override only the events they
 * need. setMusicCtrl stores the control and registers this helper as its listener, and from then
 * on mMusicCtrl is available to subclasses.
 */
package com.velvador.musicplayer.helper;

import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.entity.MusicPlay;
import com.velvador.musicplayer.interfaces.IMusicControl;
import com.velvador.musicplayer.interfaces.IPlayCtrlListener;

import java.util.List;

/**
 * Visualizer 封装
 */
public class VisualizerHelper implements IPlayCtrlListener {

    /**
     * Null until setMusicCtrl runs; subclass methods that use it need that call first.
     */
    protected IMusicControl mMusicCtrl;

    public void setMusicCtrl(IMusicControl musicCtrl) {
        mMusicCtrl = musicCtrl;
        mMusicCtrl.registerCtrlListener(this);
    }

    @Override
    public void onStart(Music music) {

    }

    @Override
    public void onStop(Music music) {

    }

    @Override
    public void onPause(Music music) {

    }

    @Override
    public void onPrevious(Music music) {

    }

    @Override
    public void onNext(Music music) {

    }

    @Override
    public void onMusicListChanged(List<Music> musics, int position, MusicPlay musicPlay) {

    }

    @Override
    public void onListEmpty() {

    }

    @Override
    public void onResetMusicList(List<Music> musics, int position, MusicPlay musicPlay){}

    @Override
    public void onMusicLiked(MusicPlay mp, Music music) {

    }

    @Override
    public void onMusicUnliked(MusicPlay mp, Music music) {

    }
}
