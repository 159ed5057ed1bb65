/*
 * Draws 40 vertical bars across the screen width from waveform captures. Each bar grows up from a
 * fixed baseline, and a coloured cap briefly marks loud peaks. onWave samples every third byte
 * into each Wave's partNum and posts a redraw. onDraw turns partNum into bar height and steps each
 * cap's fade counter.
 */
package com.velvador.musicplayer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.velvador.musicplayer.R;
import com.velvador.musicplayer.entity.Wave;

import java.util.ArrayList;
import java.util.List;

/**
 * 方块排布，在初始化的时候就要算好每个格子的左边距与上边距
 */
public class SquareVisualizerView extends BaseVisualizerView {
    private float mWavePerPart;
    private int mTotalWidth;
    private int mTotalHeight;
    private int mMarginSide;
    private int mPartWidth;
    private int mPartHeight;
    /**
     * This field and mWaves hide the base-class fields of the same names. The base onFinishInflate
     * writes only the base copy.
     */
    private int mScreenWidth;
    private int mHGap;
    private int mWGap;
    private int mSquarePartNum;
    private List<Wave> mWaves;
    private Paint mTopPaint;


    public SquareVisualizerView(Context context) {
        super(context);
    }

    public SquareVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareVisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setColor(getResources().getColor(R.color.main_color));
        mTopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTopPaint.setColor(Color.WHITE);

        mDividedNum = 40;
        mSquarePartNum = 128;
        mWGap = 10;
        mHGap = 3;
        mPartWidth = 8;
        mTotalHeight = 258;
        // 258 / 128 gives 2 pixels per part, 128 / 128 gives one sample unit per part, and 128 /
        // 40 gives a stride of 3 samples.
        mPartHeight = mTotalHeight / mSquarePartNum;
        mWavePerPart = 128 / mSquarePartNum;
        mSamplerSnap = 128 / mDividedNum;
        // 最终总宽度
        mTotalWidth = mDividedNum * (mPartWidth + mWGap);
        // 因此边距为
        mMarginSide = (mScreenWidth - mTotalWidth) / 2;
        // 初始化每个节点波形的分割部分数据
        mWaves = new ArrayList<Wave>();
        for (int i = 0; i < mDividedNum; i++) {
            Wave wave = new Wave();
            // Bars start at full height until the first capture arrives.
            wave.partNum = 128;
            mWaves.add(wave);
        }
    }

    @Override
    protected void onWave() {
        processWaveDatas();
        postInvalidate();
    }

    private void processWaveDatas() {
        if (mWaveDatas == null || mWaveDatas.length <= 0) {
            return;
        }
        for (int i = 0, len = 0; i < mWaveDatas.length && len < mDividedNum; ++len) {
            Wave wave = mWaves.get(len);
            // Samples are unsigned 8-bit with silence at 128.
            wave.partNum = (int) (Math.abs((mWaveDatas[i] & 0xFF) - 128) / mWavePerPart);
            // Reads samples 0, 3, 6 … 117, one per bar.
            i += mSamplerSnap;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mWaves.size(); i++) {
            Wave wave = mWaves.get(i);
            int left, top, right;
            left = mMarginSide + mPartWidth * i + mWGap * i;
            right = left + mPartWidth;
            // partNum 100 gives top = 258 − 200 = 58.
            top = mTotalHeight - wave.partNum * mPartHeight;

            // A very loud bar moves its cap and gives it a new colour on every frame. The branch
            // below then counts it down and draws it in that same frame.
            if (wave.partNum >= 125) {
                wave.showNum = 5;
                wave.top = top;
                wave.topColor = getNormalRandomColor();
            }
            // A moderately loud bar sets a cap only when none is showing. The cap is not drawn
            // until the next frame, then fades over five frames at the recorded top.
            if (wave.partNum >= 90 && wave.showNum == 0) {
                wave.showNum = 5;
                wave.top = top;
                wave.topColor = getNormalRandomColor();
            } else if (wave.showNum != 0) {
                wave.showNum--;
                mTopPaint.setColor(wave.topColor);
                mTopPaint.setAlpha(wave.showNum * 70);
                canvas.drawRect(left, wave.top, right, wave.top + 5, mTopPaint);
            }
            // The bar is drawn after the cap, so it covers any part of the cap that overlaps it.
            canvas.drawRect(left, top, right, mTotalHeight, mPaint);
        }
    }
}
