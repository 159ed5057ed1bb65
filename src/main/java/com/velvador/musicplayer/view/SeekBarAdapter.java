package com.velvador.musicplayer.view;

import android.widget.SeekBar;

/**
 * Empty implementations of every SeekBar callback. Subclass it and override only the events you
 * need.
 */
public abstract class SeekBarAdapter implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
