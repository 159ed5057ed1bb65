/*
 * An ImageView that paints its own bitmap as a disc through a BitmapShader inside a thick
 * dark-grey band crossed by eight thin translucent rings. onMeasure records the measured size,
 * falls back to a bundled icon when no bitmap is held, calls setNewBm to choose a stretch or a
 * centre crop and install the shader, then forces a square of the smaller side. destroy recycles
 * the bitmap and clears the shader; isDestroyed reports true once either is gone.
 */
package com.velvador.musicplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velvador.musicplayer.R;

public class RotateImageView extends ImageView {

    private Paint mPaint;

    private int mCircleWidth;
    // create a paint use to draw circle
    private Paint mCirclePaint;
    /**
     * Stroke of 42 pixels drawn at a radius 21 in from the edge, so the band fills the outer 42
     * pixels of the circle.
     */
    private Paint mCircleBgPaint;

    private int mMW, mMH;

    private Bitmap mBg = null;

    public RotateImageView(Context context) {
        this(context, null);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mCircleWidth = 3;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // An ARGB value with partial alpha, so the thin rings are translucent.
        mCirclePaint.setColor(Color.parseColor("#77ececec"));
        mCirclePaint.setStrokeWidth(1);
        mCirclePaint.setStyle(Paint.Style.STROKE);

        mCircleBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleBgPaint.setStyle(Paint.Style.STROKE);
        mCircleBgPaint.setStrokeWidth(mCircleWidth * 14);
        mCircleBgPaint.setColor(Color.DKGRAY);
    }

    // Decodes a bitmap of this view's own, since destroy recycles it.
    public void setResId(int resId) {
        mBg = BitmapFactory.decodeResource(this.getResources(), resId);
    }

    // 设置一个新的bitmap background
    public void setNewBm(Bitmap bitmap) {
        mBg = bitmap;
        int bh = mBg.getHeight();
        int bw = mBg.getWidth();
        
        int realSmallSize = Math.min(mMW, mMH);
        int realBigSize = Math.max(mMW, mMH);
        int smallBmSize = Math.min(bh, bw);
        int bigBmSize = Math.max(bh, bw);
        
        Bitmap targetBm = mBg;
        Matrix matrix = null;
        // createBitmap would throw if the measured size is zero
        if (mMW != 0 && mMH !=0) {
            // A bitmap whose longer side fits within the view's shorter side is stretched to the
            // measured width and height.
            if (realSmallSize >= bigBmSize) {
                matrix = new Matrix();
                matrix.setScale(mMW * 1.0f / bw, mMH * 1.0f / bh);
            } else if (smallBmSize > realBigSize) {
                // Reached only when the bitmap's shorter side exceeds the view's longer side: a
                // view-sized centre region is cut out, e.g. 500x400 in a 300x200 view starts at
                // (100, 100).
                int left = (bw - mMW) / 2;
                int top = (bh - mMH) / 2;
                left = left < 0 ? 0 : left;
                top = top < 0 ? 0 : top;
            
                targetBm = Bitmap.createBitmap(mBg, left, top, mMW, mMH);
            }else {
                // Every other case, with the bitmap larger than the view on only some sides, is
                // scaled to the measured size, shrinking where it is larger.
                matrix = new Matrix();
                matrix.setScale(mMW * 1.0f / bw, mMH * 1.0f / bh);
            }
            
            // Squares to the smaller side; onMeasure sets the same size again after this returns.
            this.setMeasuredDimension(realSmallSize, realSmallSize);
            BitmapShader bs = new BitmapShader(targetBm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            if (matrix != null) {
                bs.setLocalMatrix(matrix);
            }
            mPaint.setShader(bs);
            // 根据背景的改变重新绘制
            invalidate();
        }
    }

    public void destroy() {
        if (mBg != null) {
            mBg.recycle();
            mBg = null;
        }
        // Clearing the shader stops onDraw from painting the recycled bitmap.
        mPaint.setShader(null);
    }

    public boolean isDestroyed() {

        if (mBg == null || mPaint.getShader() == null) {
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mMW = getMeasuredWidth();
        mMH = getMeasuredHeight();
        getBackground();
        if (mBg == null) {
            mBg = BitmapFactory.decodeResource(this.getResources(), R.drawable.rotate_music_icon);
        }
        setNewBm(mBg);
        // Repeated so the square size applies even when setNewBm skipped its block because a
        // dimension was zero.
        setMeasuredDimension(Math.min(mMW, mMH), Math.min(mMW, mMH));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap disc's radius is half the width minus 48, leaving a 6-pixel gap inside the
        // band.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                getMeasuredWidth() / 2 - (mCircleWidth * 16), mPaint);
        // 圆环背景
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                getMeasuredWidth() / 2-(mCircleWidth * 7), mCircleBgPaint);
        
        // Eight 1-pixel rings at insets 42 down to 0 in steps of 6 lie on the band; the last
        // traces the view's edge.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                getMeasuredWidth() / 2 -(mCircleWidth * 14), mCirclePaint);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                getMeasuredWidth() / 2 -(mCircleWidth * 12), mCirclePaint);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                getMeasuredWidth() / 2 -(mCircleWidth * 10), mCirclePaint);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                getMeasuredWidth() / 2 -(mCircleWidth * 8), mCirclePaint);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                getMeasuredWidth() / 2 -(mCircleWidth * 6), mCirclePaint);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                getMeasuredWidth() / 2 -(mCircleWidth * 4), mCirclePaint);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                getMeasuredWidth() / 2 -(mCircleWidth * 2), mCirclePaint);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                getMeasuredWidth() / 2 -(mCircleWidth * 0), mCirclePaint);
    }
}
