package com.velvador.musicplayer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.velvador.musicplayer.entity.Wave;

import java.util.ArrayList;

/**
 * Draws 20 filled circles at random positions, with radii taken from waveform samples. While music
 * plays, a loud sample starts a ring that grows over 8 frames.
 */
public class CircleVisualizerView extends BaseVisualizerView {
    private int mMW, mMH;
    private int mCircleNum = 8;
    private int mCircleSpeed = 1;

    public CircleVisualizerView(Context context) {
        super(context);
    }

    public CircleVisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The base constructor has already called init, so this constructor runs it twice. The
        // second call replaces mPaint and mWaves.
        init();
    }

    public CircleVisualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(3);
        mPaint.setStyle(Paint.Style.STROKE);

        mDividedNum = 20;
        // 128 / 20 is 6, so samples 0, 6, ..., 114 are used.
        mSamplerSnap = 128 / mDividedNum;
        mWaves = new ArrayList<Wave>();
        for (int i = 0; i < mDividedNum; i++) {
            mWaves.add(new Wave());
        }
    }

    @Override
    protected void onWave() {
        processDatas();
        postInvalidate();
    }

    public static int[] COLORS = {Color.parseColor("#AEEA00"), Color.parseColor("#FFCDD2")/*red background*/, Color.parseColor("#EF9A9A")/*red secondary*/, Color.parseColor("#E6EE9C")/*lime background*/, Color.parseColor("#F06292")/*pink background*/, Color.parseColor("#F8BBD0")/*pink secondary*/, Color.parseColor("#CE93D8")/*pupple secondary*/, Color.parseColor("#F06292"), Color.parseColor("#80DEEA")/*cyan secondary*/, Color.parseColor("#F0F4C3")/*lime secondary*/, Color.parseColor("#A7FFEB")/*teal secondary*/, Color.parseColor("#B3E5FC")/*light bule secondary*/, Color.parseColor("#84FFFF")/*cyan A*/, Color.parseColor("#2196F3")/*blue background*/, Color.parseColor("#42A5F5")/*blue shallow*/, Color.parseColor("#03A9F4")/*bule shallow*/, Color.parseColor("#4FC3F7")/*light blue shallow*/, Color.parseColor("#00BCD4")/*cyan background*/, Color.parseColor("#4DD0E1")/*cyan shallow*/, Color.parseColor("#80CBC4")/*teal shallow*/, Color.parseColor("#4DB6AC")/*teal background*/, Color.parseColor("#18FFFF")/*cyan A*/, Color.parseColor("#64FFDA")/*teal A*/, Color.parseColor("#66BB6A")/*green background*/, Color.parseColor("#8BC34A")/*light green background*/, Color.parseColor("#CDDC39")/*lime background*/, Color.parseColor("#DCE775")/*lime background*/, Color.parseColor("#FFC107")/*amber background*/, Color.parseColor("#FFD54F")/*amber shallow*/, Color.parseColor("#FF9800")/*orange background*/, Color.parseColor("#B2FF59")/*light green A*/, Color.parseColor("#DCE775")/*lime shallow*/, Color.parseColor("#00E676")/*green A*/, Color.parseColor("#69F0AE")/*green A*/, Color.parseColor("#43A047")/*green shallow*/, Color.parseColor("#FF5722")/*deep orange*/, Color.parseColor("#FF7043")/*deep orange*/, Color.parseColor("#E6EE9C")/*lime background*/, Color.parseColor("#ECECEC")/*grey background*/, Color.parseColor("#C5E1A5"), Color.parseColor("#E6EE9C")/*lime background*/, Color.parseColor("#E6EE9C")/*lime background*/, Color.parseColor("#C6FF00"), Color.parseColor("#C6FF00")/*lime A*/, Color.parseColor("#ECECEC")/*grey background*/};

    private void processDatas() {
        if (mWaveDatas == null || mWaveDatas.length <= 0) {
            return;
        }
        for (int i = 0, len = 0; i < mWaveDatas.length && len < mDividedNum; ++len) {
            Wave wave = mWaves.get(len);
            // Samples are unsigned 8-bit with silence at 128, so the distance from it ranges from 0
            // to 128.
            wave.partNum = Math.abs((mWaveDatas[i] & 0xFF) - 128);
            i += mSamplerSnap;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mMW = getMeasuredWidth();
        mMH = getMeasuredHeight();
        int i = 0;
        for (Wave wave : mWaves) {
            i++;
            // Positions are re-randomized on every measure. A side measured 0 puts every wave at 0,
            // since nextInt takes no bound of 0.
            wave.x = mRandom.nextInt(Math.max(mMW, 1));
            wave.y = mRandom.nextInt(Math.max(mMH, 1));
            wave.divider = mRandom.nextFloat() * 2 + 1;
            wave.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            wave.paint.setStyle(Paint.Style.FILL);
            // The 15th wave onward uses COLORS[44]. Earlier waves pick from indices 0 to 43.
            if (i >= 15) {
                wave.paint.setColor(COLORS[44]);
            } else {
                wave.paint.setColor(COLORS[mRandom.nextInt(44)]);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int t = 0; t < mDividedNum; t++) {
            Wave wave = mWaves.get(t);
            // divider lies in [1, 3), so the radius ranges from about a third of partNum up to
            // partNum.
            canvas.drawCircle(wave.x, wave.y, (wave.partNum / wave.divider), wave.paint);
            ////////////////// 绘制扩张圈 //////////////////////
            if (mMusicCtrl == null || !mMusicCtrl.isPlaying()) {
                continue;
            }
            // extendRadius 0 means idle, 1 to 7 means a ring is growing, and 8 means the ring is
            // reset on the next frame. A sample of 126 or more starts a ring, drawn at alpha 0 on
            // its first frame.
            if (wave.partNum >= 126 && wave.extendRadius == 0) {
                mPaint.setColor(wave.paint.getColor());
                mPaint.setAlpha(128 * wave.extendRadius / (mCircleNum));
                wave.circleExtendNum = wave.partNum;
                wave.extendRadius++;
                canvas.drawCircle(wave.x,
                        wave.y,
                        (wave.circleExtendNum + wave.extendRadius + mCircleSpeed) / wave.divider,
                        mPaint);
                continue;
            }
            if (wave.extendRadius > 0 && wave.extendRadius < mCircleNum) {
                mPaint.setColor(wave.paint.getColor());
                // Alpha rises by 16 per frame, from 16 to 112.
                mPaint.setAlpha(128 * wave.extendRadius / (mCircleNum));
                wave.extendRadius++;
                canvas.drawCircle(wave.x,
                        wave.y,
                        (wave.circleExtendNum + wave.extendRadius + mCircleSpeed) / wave.divider,
                        mPaint);
                continue;
            }
            // A frame that resets the ring draws no ring.
            if (wave.extendRadius == mCircleNum) {
                wave.extendRadius = 0;
                wave.circleExtendNum = 0;
            }
        }
    }
}
