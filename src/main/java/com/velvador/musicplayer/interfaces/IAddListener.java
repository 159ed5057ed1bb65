/*
 * Reports an add result: false for a duplicate, true after saving.
 */
package com.velvador.musicplayer.interfaces;

public interface IAddListener
{
    void onAdd(boolean b);
}
