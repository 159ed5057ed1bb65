/*
 * Gives every IPlayCtrlListener callback, including the like and unlike ones, an empty body, so a
 * subclass overrides only the events it needs.
 */
package com.velvador.musicplayer.interfaces;

import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.entity.MusicPlay;

import java.util.List;

/**
 * Declared abstract with no abstract members, so it is used through a subclass, for example one
 * passed to IMusicControl.registerCtrlListener.
 */
public abstract class PlayControlAdapter implements IPlayCtrlListener
{
    @Override
    public void onStart(Music music)
    {

    }

    @Override
    public void onStop(Music music)
    {

    }

    @Override
    public void onPause(Music music)
    {

    }

    @Override
    public void onPrevious(Music music)
    {

    }

    @Override
    public void onNext(Music music)
    {

    }

    @Override
    public void onMusicListChanged(List<Music> musicList, int index, MusicPlay musicPlay)
    {

    }

    @Override
    public void onListEmpty()
    {

    }

    @Override
    public void onResetMusicList(List<Music> musicList, int index, MusicPlay musicPlay)
    {

    }

    @Override
    public void onMusicLiked(MusicPlay musicPlay, Music music)
    {

    }

    @Override
    public void onMusicUnliked(MusicPlay musicPlay, Music music)
    {

    }
}
