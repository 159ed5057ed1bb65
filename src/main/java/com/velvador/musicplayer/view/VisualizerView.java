/*
 * Draws 30 columns of short horizontal strokes that rise from the vertical centre, with a fading
 * reflection below each one. setVisualizer registers this view as the capture listener and sets
 * levelStep. Each capture callback turns pairs of bytes into magnitudes, scales them into mData
 * with a peak-hold decay, and posts a redraw. onLayout scales stroke and gap sizes from a 470×360
 * reference to the real bounds.
 */
package com.velvador.musicplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.Log;
import android.view.View;

public class VisualizerView extends View implements Visualizer.OnDataCaptureListener {
    // cylinder 圓柱體
    protected static final int CYLINDER_NUM = 30;
    protected static final int MAX_LEVEL = 50;
    private int hgap = 5;
    private int vgap = 0;
    /**
     * Divisor applied to capture magnitudes. It stays 0 until setVisualizer receives a non-null
     * Visualizer, so captures must not arrive before that call.
     */
    private int levelStep = 0;
    // 畫實心圓的筆觸，線條自身的粗
    private float strokeWidth = 0;
    // 線段
    private float strokeLength = 0;
    protected Paint mPaint = null;
    protected Visualizer mVisualizer = null;
    /**
     * Height of each column, counted in strokes. Louder input raises it at once; otherwise each
     * capture lowers it by one.
     */
    protected byte[] mData = new byte[CYLINDER_NUM];
    boolean mDataEn = true;
    private static final int DN_W = 470;
    private static final int DN_H = 360;
    private static final int DN_SL = 15;
    private static final int DN_SW = 5;

    public VisualizerView(Context context) {
        super(context);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float width = (right - left);
        float height = (bottom - top);
        float widthRatio = width / DN_W;
        float heightRatio = height / DN_H;
        strokeWidth = DN_SW * heightRatio;
        strokeLength = DN_SL * widthRatio;
        // For a 470×360 view: strokeWidth 5, strokeLength 15, hgap (470 − 450) / 31 truncated to
        // 0, and vgap 360 / 52 truncated to 6.
        hgap = (int) ((width - strokeLength * CYLINDER_NUM) / (CYLINDER_NUM + 1));
        vgap = (int) (height / 52);
        mPaint.setStrokeWidth(strokeWidth);
    }

    protected void drawCylinder(Canvas canvas, float x, byte data) {
        // A silent column still shows one stroke above and one below the centre.
        if (data == 0) {
            data = 1;
        }
        for (int i = 0; i < data; i++) {
            float y1 = (getHeight() / 2 - (i * vgap) - vgap);
            float y2 = (getHeight() / 2 + (i * vgap) + vgap);
            // setColor also resets alpha to opaque, which undoes the reflection alpha left over
            // from the previous pass.
            mPaint.setColor(Color.WHITE);
            canvas.drawLine(x, y1, x + strokeLength, y1, mPaint);
            // fading reflection below the center line
            if (i <= 6 && data > 0) {
                mPaint.setColor(Color.WHITE);
                // The reflection fades from alpha 100 at the first stroke to 4 at the seventh.
                mPaint.setAlpha(100 - (i * 16));
                canvas.drawLine(x, y2, x + strokeLength, y2, mPaint);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 左半部分
        int j = -4;
        int i = 0;
        for (; i < 11; i++) {
            // Slot n starts at strokeWidth/2 + hgap + n·(hgap + strokeLength). The right-hand loop
            // maps j from −3 to 15 onto slots 11 to 29.
            drawCylinder(canvas, strokeWidth / 2 + hgap + i * (hgap + strokeLength), mData[i]);
        }
        // 右半部分
        for (i = CYLINDER_NUM; i > 11; i--) {
            j++;
            // Reads mData from index 29 down to 11 into slots 11 to 29.
            drawCylinder(canvas, strokeWidth / 2 + hgap + (j + 15 - 1) * (hgap + strokeLength), mData[i - 1]);
        }
    }

    public void setVisualizer(Visualizer visualizer) {
        if (visualizer != null) {
            if (!visualizer.getEnabled()) {
                // Capture size can only be changed while the Visualizer is disabled, so an enabled
                // one keeps its current size.
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
            }
            levelStep = 4;
            // Asks for waveform callbacks only, at the highest capture rate.
            visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate(), true, false);
        } else {
            if (mVisualizer != null) {
                mVisualizer.setEnabled(false);
                mVisualizer.release();
            }
        }
        mVisualizer = visualizer;
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        // Column i reads model[30 − i], so a capture needs at least 60 bytes for model to reach
        // index 30.
        byte[] model = new byte[fft.length / 2 + 1];

        if (mDataEn) {
            // Byte 1 of Visualizer FFT output is the real part at the Nyquist frequency. The later
            // bytes are real/imaginary pairs, whose magnitudes fill model[1] onward.
            model[0] = (byte) Math.abs(fft[1]);
            int j = 1;
            for (int i = 2; i < fft.length; ) {
                model[j] = (byte) Math.hypot(fft[i], fft[i + 1]);
                i += 2;
                j++;
            }
        }
        for (int i = 0; i < CYLINDER_NUM; i++) {
            // Columns run from model[30] down to model[1]. A magnitude of 40 with levelStep 4
            // gives a height of 10.
            byte yn = (byte) (Math.abs(model[CYLINDER_NUM - i]) / levelStep);
            // If a column stood at 12 and the new height is 10, it drops to 11, so bars fall one
            // step per capture.
            if (yn > mData[i]) {
                mData[i] = yn;
            } else if (mData[i] > 0) {
                mData[i]--;
            }
        }
        postInvalidate();

        StringBuilder builder = new StringBuilder();
        builder.append("FFT,music : ");
        for (byte a : fft) {
            builder.append(a).append("/");
        }
        Log.e("music", builder.toString());
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        // Pairs consecutive waveform samples the same way the FFT callback pairs real and
        // imaginary parts. Samples are unsigned 8-bit with silence at 128.
        byte[] model = new byte[waveform.length / 2 + 1];

        if (mDataEn) {
            model[0] = (byte) Math.abs((waveform[1] & 0xFF) - 128);
            int j = 1;
            for (int i = 2; i < waveform.length; ) {
                model[j] = (byte) Math.hypot((waveform[i] & 0xFF) - 128, (waveform[i + 1] & 0xFF) - 128);
                i += 2;
                j++;
            }
        }
        for (int i = 0; i < CYLINDER_NUM; i++) {
            // Samples 158 and 168 sit 30 and 40 away from silence, giving hypot 50 and a height of
            // 12 with levelStep 4.
            byte yn = (byte) (Math.abs(model[CYLINDER_NUM - i]) / levelStep);
            if (yn > mData[i]) {
                mData[i] = yn;
            } else if (mData[i] > 0) {
                mData[i]--;
            }
        }
        postInvalidate();
    }

}
