package com.velvador.musicplayer;

import com.facebook.soloader.SoLoader;
import com.velvador.musicplayer.activity.App;

/**
 * Stand-in for the device's native library loader: under Robolectric there is no native library
 * folder, so SoLoader.init (called by Fresco.initialize) would throw. This App, named in
 * robolectric.properties, puts SoLoader in test mode first; App's own code runs unchanged.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
