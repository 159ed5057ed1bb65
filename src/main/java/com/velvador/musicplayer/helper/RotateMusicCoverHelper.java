/*
 * Shows a slowly spinning round album cover on top of a flying-music-note visualizer and keeps it
 * in step with playback callbacks. initFlyMusicNoteVisualizerView must run first, because it
 * creates the cover view and the animator that the other methods use, and setMusicCtrl must have
 * been called before startRotate. Start, next and previous load the new track's cached cover and
 * start or resume spinning. Pause stops the spin at its current angle, and like and unlike do
 * nothing.
 */
package com.velvador.musicplayer.helper;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.velvador.musicplayer.R;
import com.velvador.musicplayer.activity.PlayActivity;
import com.velvador.musicplayer.constants.Path;
import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.entity.MusicPlay;
import com.velvador.musicplayer.view.RotateImageView;
import com.velvador.musicplayer.visualizer.FlyMusicNoteVisualizerView;

import java.io.File;

/**
 * 外围飞音符， 旋转音乐封面
 */
public class RotateMusicCoverHelper extends VisualizerHelper {

    private PlayActivity mPlayActivity;
    private RelativeLayout mVisualizerParent;
    private FlyMusicNoteVisualizerView mFlyMusicNoteVisualizerView;
    private RotateImageView mRotateImage; // 旋转音乐图片
    private ObjectAnimator mRotateAnim; // 旋转动画
    private Music mMusic; // 当前音乐

    public RotateMusicCoverHelper(PlayActivity playActivity, RelativeLayout visualizerParent) {
        mPlayActivity = playActivity;
        mVisualizerParent = visualizerParent;
    }

    public void initFlyMusicNoteVisualizerView() {
        // The note view takes the parent's declared width and height and is centred; the cover is
        // added after it so it is drawn above the notes.
        RelativeLayout.LayoutParams noteLp = new RelativeLayout.LayoutParams(
                mVisualizerParent.getLayoutParams().width,
                mVisualizerParent.getLayoutParams().height);
        noteLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mFlyMusicNoteVisualizerView = new FlyMusicNoteVisualizerView(mPlayActivity);

        mVisualizerParent.addView(mFlyMusicNoteVisualizerView, noteLp);

        mRotateImage = new RotateImageView(mPlayActivity);
        int iconSize = mPlayActivity.getResources().getDimensionPixelSize(R.dimen.play_music_note_icon_size);
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRotateImage.setResId(R.drawable.rotate_music_icon);
        mVisualizerParent.addView(mRotateImage, iconLp);

        // 旋转动画
        mRotateAnim = ObjectAnimator.ofFloat(mRotateImage, "rotation",
                0, 360);
        // One full turn every 20000 ms at constant speed; a repeat count of -1 is
        // ValueAnimator.INFINITE, so the cover spins until paused.
        mRotateAnim.setDuration(20000);
        mRotateAnim.setInterpolator(new LinearInterpolator());
        mRotateAnim.setRepeatCount(-1);
    }

    public void setCurrentMusic(Music music) {
        // Null is ignored. mMusic is assigned only after changeMusicIcon, so that method compares
        // against the previous track, and it is set even when the cover fails to decode.
        if (music != null) {
            mRotateImage.destroy();
            changeMusicIcon(music);

            mMusic = music;
        }
    }

    /**
     * 根据音乐 单例动态初始圆形图片
     */
    public void initBitmapIfNeeded(Music music) {
        // The cached cover is decoded only when the view exists and reports itself destroyed; a
        // missing or undecodable file leaves both the view and mMusic unchanged.
        if (mRotateImage != null && mRotateImage.isDestroyed()) {
            Bitmap bm = BitmapFactory.decodeFile(Path.MUSIC_ICON_CACHE + File.separator + music.musicId);
            if (bm != null) {
                mRotateImage.setNewBm(bm);
                mMusic = music;
            }
        }
    }

    /**
     * 开始旋转动画
     */
    public void startRotate() {
        // Nothing happens while playback is stopped, so the cover stays still if this runs before
        // the player starts. A paused animator is resumed so it keeps its angle; otherwise start
        // is used.
        if (mMusicCtrl.isPlaying()) {
            if (mRotateAnim.isPaused()) {
                mRotateAnim.resume();
            } else {
                mRotateAnim.start();
            }
        }
    }

    /**
     * 暂停旋转动画
     */
    public void pauseRotate() {
        // Pausing keeps the current rotation, so a later resume carries on from that angle.
        mRotateAnim.pause();
    }

    /**
     * 更换专辑图标并开启旋转动画
     * @param music
     */
    private void changeMusicIcon(Music music) {
        // A new cover is decoded when there is no previous track, the track differs by equals, or
        // the view is destroyed. If decoding returns null, the method returns before startRotate
        // and the cover does not spin.
        if (mMusic == null || !mMusic.equals(music) || mRotateImage.isDestroyed()) {
            Bitmap bm = BitmapFactory.decodeFile(Path.MUSIC_ICON_CACHE + File.separator + music.musicId);
            if (bm == null) {
                return;
            }
            mRotateImage.setNewBm(bm);
        }
        startRotate();
    }

    @Override
    public void onStart(Music music) {
        super.onStart(music);
        setCurrentMusic(music);
    }

    @Override
    public void onPause(Music music) {
        super.onPause(music);
        pauseRotate();
    }

    @Override
    public void onPrevious(Music music) {
        super.onPrevious(music);
        setCurrentMusic(music);
    }

    @Override
    public void onNext(Music music) {
        super.onNext(music);
        setCurrentMusic(music);
    }

    @Override
    public void onMusicLiked(MusicPlay musicPlay, Music music) {

    }

    @Override
    public void onMusicUnliked(MusicPlay musicPlay, Music music) {

    }
}
