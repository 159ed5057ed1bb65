/*
 * Sets up a white stroke paint and a fill paint whose shader is a music-note icon scaled from a
 * dimension resource, and records the measured size in onMeasure. onWave and onDraw do no drawing
 * of their own. All setup happens in init, which the base constructor calls once through the
 * constructor chain.
 */
package com.velvador.musicplayer.visualizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.velvador.musicplayer.R;

public class FlyMusicNoteVisualizerView extends BaseVisualizerView {
    private Paint mImagePaint;
    private Paint mCirclePaint;
    private int mCircleWidth;
    private int mMW, mMH;
    private Bitmap mIcon;
    private int mIconWidth;

    public FlyMusicNoteVisualizerView(Context context) {
        this(context, null);
    }

    public FlyMusicNoteVisualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlyMusicNoteVisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Every constructor ends here, so init runs once, from the base constructor.
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        mCircleWidth = 3;
        mImagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setStrokeWidth(mCircleWidth);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mIconWidth = getResources().getDimensionPixelSize(R.dimen.play_music_note_icon_size);
        // The drawable has to be a BitmapDrawable, or this cast throws.
        Bitmap iconTemp = ((BitmapDrawable) getResources().getDrawable(R.drawable.rotate_music_icon)).getBitmap();
        Matrix matrix = new Matrix();
        // Scales the icon to twice the dimension width. For example, a 48-pixel dimension and a
        // 96-pixel bitmap give s = 1.
        float s = 2 * ((float) mIconWidth / iconTemp.getWidth());
        matrix.setScale(s, s);
        mIcon = Bitmap.createBitmap(iconTemp, 0, 0, iconTemp.getWidth(), iconTemp.getHeight(), matrix, false);
        // CLAMP repeats the icon's edge pixels anywhere the paint reaches beyond the bitmap.
        BitmapShader bs = new BitmapShader(mIcon, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mImagePaint.setShader(bs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mMW = getMeasuredWidth();
        mMH = getMeasuredHeight();
    }

    @Override
    protected void onWave() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }
}
