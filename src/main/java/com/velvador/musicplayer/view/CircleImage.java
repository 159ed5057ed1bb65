/*
 * An ImageView that paints its own bitmap as a disc through a BitmapShader and strokes a white
 * 3-pixel ring over its edge. onMeasure records the measured size, falls back to a bundled icon
 * when no bitmap is held, and calls setNewBm, which scales or centre-crops the bitmap to that
 * size, squares the view to its smaller side and installs the shader. destroy recycles the held
 * bitmap and clears the shader, after which isDestroyed reports true.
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

public class CircleImage extends ImageView {

    private Paint mPaint;

    private int mCircleWidth;
    // create a paint use to draw circle
    private Paint mCirclePaint;

    /**
     * Size from the latest onMeasure; while either is zero setNewBm stores the bitmap but sets no
     * shader.
     */
    private int mMW, mMH;

    private Bitmap mBg = null;

    public CircleImage(Context context) {
        this(context, null);
    }

    public CircleImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mCircleWidth = 3;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setStrokeWidth(mCircleWidth);
        mCirclePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Only stores the bitmap, which is applied at the next measure. The resource is decoded into
     * a bitmap of this view's own, since destroy recycles it.
     */
    public void setResId(int resId) {
        mBg = BitmapFactory.decodeResource(this.getResources(), resId);
    }

    // 设置一个新的bitmap background
    public void setNewBm(Bitmap bitmap) {
        mBg = bitmap;
        int bh = mBg.getHeight();
        int bw = mBg.getWidth();
        int realSize = Math.min(mMW, mMH);
        int smallBmSize = Math.min(bh, bw);
        Bitmap targetBm = mBg;
        Matrix matrix = null;
        // createBitmap would throw if the measured size is zero
        if (mMW != 0 && mMH !=0) {
            // A bitmap whose shorter side is smaller than the square is stretched to the full
            // measured width and height, e.g. 100x80 in a 200x200 view scales by 2 and 2.5.
            if (realSize > smallBmSize) {
                matrix = new Matrix();
                matrix.setScale(mMW * 1.0f / bw, mMH * 1.0f / bh);
            } else {
                // Crops the centered square the view is made into below.
                int left = (bw - realSize) / 2;
                int top = (bh - realSize) / 2;
                // For a 400x300 bitmap and a 200-pixel square the crop starts at (100, 50).
                targetBm = Bitmap.createBitmap(mBg, left, top, realSize, realSize);
            }
            this.setMeasuredDimension(realSize, realSize);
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
            // The fallback icon is held like any set bitmap, so destroy recycles it too.
            mBg = BitmapFactory.decodeResource(this.getResources(), R.drawable.rotate_music_icon);
        }
        setNewBm(mBg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both circles share the centre and a radius of half the width minus the ring width; the
        // first fills with the bitmap, the second strokes the ring over its edge.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                getMeasuredWidth() / 2 - (mCircleWidth), mPaint);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                getMeasuredWidth() / 2 -(mCircleWidth), mCirclePaint);

    }

}
