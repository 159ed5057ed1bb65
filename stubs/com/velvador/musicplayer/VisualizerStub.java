package com.velvador.musicplayer;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Stand-in for the device's audio visualizer engine: Robolectric's ShadowVisualizer leaves the
 * engine's static limits unanswered (a null capture size range, a zero capture rate). This
 * shadow, named in robolectric.properties, answers them with the platform's own limits.
 */
@Implements(Visualizer.class)
public class VisualizerStub extends ShadowVisualizer {

    @Implementation
    public static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }

    @Implementation
    public static int getMaxCaptureRate() {
        return 20000;
    }
}
