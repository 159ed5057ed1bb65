/*
 * Base for views driven by Visualizer waveform captures. Each capture stores the latest bytes and
 * calls the subclass's onWave, which processes them and redraws. The FFT callback does nothing.
 * Subclasses build their paint and wave state in init.
 */
package com.velvador.musicplayer.visualizer;

import android.content.Context;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.velvador.musicplayer.entity.Wave;
import com.velvador.musicplayer.interfaces.IMusicControl;

import java.util.List;
import java.util.Random;

public abstract class BaseVisualizerView extends View implements Visualizer.OnDataCaptureListener {
    protected IMusicControl mMusicCtrl;
    protected List<Wave> mWaves;
    protected int mScreenWidth, mScreenHeight;
    protected int mDividedNum;
    protected int mSamplerSnap;
    protected byte[] mWaveDatas;
    protected Visualizer mVisualizer;
    protected Paint mPaint;
    protected Random mRandom;

    public BaseVisualizerView(Context context) {
        this(context, null);
    }

    public BaseVisualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs inside the superclass constructor, after mRandom exists but before any
        // subclass field initializers run.
        internalInit();
        init();
    }

    protected abstract void init();

    private void internalInit() {
        mRandom = new Random();
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
        // Keeps the array passed in by the callback, not a copy.
        this.mWaveDatas = bytes;
        onWave();
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {

    }

    protected abstract void onWave();

    public void setVisualizer(Visualizer visualizer, float divider) {
        if (visualizer != null) {
            if (!visualizer.getEnabled()) {
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
            }
            // Divides the maximum capture rate. For example, a divider of 2 halves it, and the
            // result is truncated to an int.
            visualizer.setDataCaptureListener(this, (int) (Visualizer.getMaxCaptureRate() / divider), true, false);
        } else {
            if (mVisualizer != null) {
                mVisualizer.setEnabled(false);
                mVisualizer.release();
            }
        }
        mVisualizer = visualizer;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only when the view is inflated from XML, and it records the display size rather
        // than the view's size.
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    public int getNormalRandomColor() {
        // Alpha is forced opaque. The RGB part ranges from 0 up to 0xFFFFFE.
        int color = 0xff000000 | mRandom.nextInt(0xffffff);
        if (color == 0) {
            color = 0xffffffff;
        }
        return color;
    }

    public void setMusicCtrl(IMusicControl ctrl) {
        mMusicCtrl = ctrl;
    }
}
