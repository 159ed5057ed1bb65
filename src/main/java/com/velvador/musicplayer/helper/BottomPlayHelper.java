/*
 * Drives the bottom playback bar on the main screen. It binds the bar's views once, passes button
 * taps to an IMusicControl, and repaints the title, artist, cover and play/pause icon from control
 * callbacks. A popup playlist is built the first time the list button is tapped and reused after
 * that; its adapter is refreshed each time it opens and whenever the track changes. setMusicCtrl
 * must be called before processBottombar, which uses the control without a null check, while the
 * click handlers do nothing until a control is set. The pause drawable marks a playing track and
 * the play arrow marks a paused one.
 */
package com.velvador.musicplayer.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velvador.musicplayer.R;
import com.velvador.musicplayer.activity.App;
import com.velvador.musicplayer.activity.MainActivity;
import com.velvador.musicplayer.adapter.BottomAdapter;
import com.velvador.musicplayer.constants.Path;
import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.interfaces.IMusicControl;
import com.velvador.musicplayer.interfaces.PlayControlAdapter;
import com.velvador.musicplayer.view.BottomBarPlayer;
import com.velvador.musicplayer.view.BottomPopupwindow;
import com.torridex.commonlib.ViewUtil;

import java.io.File;
import java.util.List;

/**
 * 底部播放栏 Helper
 */
public class BottomPlayHelper {

    private TextView mBottomBarName; // 音乐名称
    private TextView mBottomBarArtist; // 音乐歌手
    private ProgressBar mMusicProgress; // 音乐进度条
    private View mBottomBarList; // 列表按钮
    private View mBottomBarNext; // 下一首
    private View mBottomBarPlay; // 播放/暂停
    private BottomAdapter mAdapter; // 底部播放列表 adapter
    private RecyclerView mBottomRecyclerView; // 底部播放列表Recycler
    private TextView mTitleView;
    private ImageView mBottomBarPlayIcon; // 暂停/播放 按钮Icon
    private SimpleDraweeView mBottomBarMusicIcon; // 音乐 Icon
    private BottomBarPlayer mBottomBarPlayer;
    private BottomPopupwindow mPopupWindow;
    private MainActivity mMainActivity;
    private IMusicControl mMusicCtrl;
    /**
     * Last track shown by processBottombar or updateBottombar; it stays null until one of them
     * runs with non-empty input.
     */
    private Music mCurrentMusic; // 正在播放的歌曲
    /**
     * Snapshot of the control's list, taken on each playlist tap and handed to the adapter.
     */
    private List<Music> mMusics;

    public BottomPlayHelper(MainActivity mainActivity, BottomBarPlayer bottomBarPlayer) {
        mMainActivity = mainActivity;
        mBottomBarPlayer = bottomBarPlayer;

        mBottomBarMusicIcon = ViewUtil.findView(bottomBarPlayer, R.id.id_bottom_music_icon);
        mBottomBarName = ViewUtil.findView(bottomBarPlayer, R.id.id_bottom_music_name);
        mBottomBarArtist = ViewUtil.findView(bottomBarPlayer, R.id.id_bottom_music_artist);
        mBottomBarPlay = ViewUtil.findView(bottomBarPlayer, R.id.id_bottom_bar_play);
        mBottomBarPlayIcon = ViewUtil.findView(bottomBarPlayer, R.id.id_bottom_bar_play_icon);
        mBottomBarList = ViewUtil.findView(bottomBarPlayer, R.id.id_bottom_bar_list);
        mBottomBarNext = ViewUtil.findView(bottomBarPlayer, R.id.id_bottom_bar_next);
        mMusicProgress = ViewUtil.findView(bottomBarPlayer, R.id.id_bottom_bar_progress);
        mBottomBarList.setOnClickListener(v -> {
            if (mMusicCtrl != null) {
                mMusics = mMusicCtrl.getMusicList();
                // A null or empty list means the tap opens nothing.
                if (mMusics != null && mMusics.size() > 0) {
                    // The popup, title view, recycler and adapter are all created together, on the
                    // first tap only, so later taps can rely on every one of them being non-null.
                    if (mPopupWindow == null) {
                        View bottom = View.inflate(mMainActivity, R.layout.bottom_music_list, null);
                        mTitleView = ViewUtil.findView(bottom, R.id.id_bottom_title);
                        mPopupWindow = new BottomPopupwindow(mMusics, bottom);
                        mPopupWindow.setOutsideTouchable(true);
                        mPopupWindow.setElevation(5);
                        mBottomRecyclerView = ViewUtil.findView(bottom, R.id.id_play_list);
                        mBottomRecyclerView.setLayoutManager(new LinearLayoutManager(mMainActivity));
                        mAdapter = new BottomAdapter(mMainActivity, mMusics);
                        // Tapping a row plays that index, switches straight to the pause icon
                        // without waiting for a callback, and closes the popup.
                        mAdapter.setOnItemClickListener((view, position) -> {
                            mMusicCtrl.play(position);
                            pauseIcon();
                            mPopupWindow.dismiss();
                        });
                        mBottomRecyclerView.setAdapter(mAdapter);
                    }
                    // The title shows the list size; for example, 12 tracks fill the play_list
                    // string with "12". The list and count are re-read each time the popup opens,
                    // so they follow changes made since it was built.
                    mTitleView.setText(mMainActivity.getString(R.string.play_list, Integer.toString(mMusics.size())));
                    mAdapter.setMusics(mMusics);
                    mAdapter.notifyDataSetChanged();
                    mPopupWindow.showAtLocation(mBottomBarNext, Gravity.BOTTOM, 0, 0);
                    // Marks the now-playing row once the popup is showing.
                    notifyBottomListIfNeeded();
                }
            }
        });
        mBottomBarNext.setOnClickListener(v -> {
            if (mMusicCtrl != null) {
                mMusicCtrl.next();
                // The icon is set at once; the control's onNext callback repaints the bar again
                // through updateBottombar.
                pauseIcon();
            }
        });
        mBottomBarPlay.setOnClickListener(v -> {
            if (mMusicCtrl != null) {
                // Toggles playback: a playing track is paused and shows the play arrow, otherwise
                // playback resumes and shows the pause drawable.
                if (mMusicCtrl.isPlaying()) {
                    mMusicCtrl.pause();
                    mBottomBarPlayIcon.setImageDrawable(mMainActivity.getDrawable(R.drawable.ic_play_arrow_white_18dp));
                } else {
                    mMusicCtrl.play();
                    pauseIcon();
                }
            }
        });
    }

    /**
     * Highlights the control's current track in the playlist. It does nothing until the popup has
     * been opened once, because the adapter is built then, and mMusicCtrl is always set whenever
     * the adapter exists.
     */
    private void notifyBottomListIfNeeded() {
        if (mAdapter != null) {
            mAdapter.setCurrentMusic(mMusicCtrl.getCurrentMusic());
            mAdapter.notifyDataSetChanged();
        }
    }

    private void pauseIcon() {
        mBottomBarPlayIcon.setImageDrawable(mMainActivity.getDrawable(R.drawable.ic_pause_white_18dp));
    }

    private void playIcon() {
        mBottomBarPlayIcon.setImageDrawable(mMainActivity.getDrawable(R.drawable.ic_play_arrow_white_18dp));
    }

    public void setMusicCtrl(IMusicControl musicCtrl) {
        mMusicCtrl = musicCtrl;
        // Only start, pause, next and previous are handled here; next and previous also refresh
        // the playlist highlight.
        mMusicCtrl.registerCtrlListener(new PlayControlAdapter() {
            @Override
            public void onPause(Music current) {
                updateBottombar(current);
            }

            @Override
            public void onStart(Music music) {
                updateBottombar(music);
            }

            @Override
            public void onNext(Music music) {
                super.onNext(music);
                updateBottombar(music);
                notifyBottomListIfNeeded();
            }

            @Override
            public void onPrevious(Music music) {
                super.onPrevious(music);
                updateBottombar(music);
                notifyBottomListIfNeeded();
            }
        });
    }

    /**
     * 配置音乐播放栏
     * @param musics
     * @param position
     */
    public void processBottombar(List<Music> musics, int position) {
        mMusicCtrl.getMediaPlayer();
        if (musics != null && musics.size() > 0) {
            mBottomBarPlayer.setVisibility(View.VISIBLE);
            // position must be a valid index into musics, since the bar is filled from that entry.
            Music music = musics.get(position);
            mCurrentMusic = music;
            mBottomBarName.setText(music.title);
            mBottomBarArtist.setText(music.artist);
            // The cover comes from the icon cache as a file URI named by the music id, that is,
            // the cache directory, a separator, then the id.
            mBottomBarMusicIcon.setImageURI("file://" + Path.MUSIC_ICON_CACHE + File.separator + music.musicId);
            if (mMusicCtrl.isPlaying()) {
                pauseIcon();
            } else {
                playIcon();
            }
        } else {
            // A null or empty list hides the bar entirely.
            mBottomBarPlayer.setVisibility(View.GONE);
        }
    }

    public void updateBottombar(Music music) {
        // Null music is ignored. mCurrentMusic changes at once, but the view work is posted to
        // App.sMainHandler, so it runs on that handler's thread after this method returns.
        if (music != null) {
            mCurrentMusic = music;
            App.sMainHandler.post(() -> {
                mBottomBarPlayer.setVisibility(View.VISIBLE);
                mBottomBarName.setText(music.title);
                mBottomBarArtist.setText(music.artist);
                String iconPath = Path.MUSIC_ICON_CACHE + File.separator + music.musicId;
                mBottomBarMusicIcon.setImageURI("file://" + iconPath);
                if (mMusicCtrl != null) {
                    // The progress bar is refreshed on every track state change.
                    updateProgressBar();
                    if (mMusicCtrl.isPlaying()) {
                        pauseIcon();
                    } else {
                        playIcon();
                    }
                }
            });
        }
    }

    /**
     * 更新音乐进度条
     */
    public void updateProgressBar() {
        if (mMusicCtrl == null) {
            // With no control, the bar is emptied by setting both max and progress to 0.
            mMusicProgress.setMax(0);
            mMusicProgress.setProgress(0);
        } else {
            // The filled share is position divided by duration; for example, a duration of 200000
            // and a position of 50000 fill a quarter of the bar.
            mMusicProgress.setMax(mMusicCtrl.getDuration());
            mMusicProgress.setProgress(mMusicCtrl.getMediaPlayer().getCurrentPosition());
        }
    }

    public Music getCurrentMusic() {
        return mCurrentMusic;
    }

    public void setOnClickListener(View.OnClickListener l) {
        // Sets the handler for taps on the bar as a whole; the list, next and play buttons keep
        // the listeners set in the constructor.
        mBottomBarPlayer.setOnClickListener(l);
    }
}
