/*
 * Callback told the name of a music list that has been added.
 */
package com.velvador.musicplayer.interfaces;

public interface IMusicListAddListener
{
    void onMusicListAdd(String list_name);
}
