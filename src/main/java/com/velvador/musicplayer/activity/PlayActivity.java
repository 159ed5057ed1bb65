/*
 * Runs the now-playing screen. It reads the track list, start index, playing info and entry source
 * from the launching intent, binds to MusicService with those extras, and then drives play/pause,
 * previous, next, seeking, play-mode cycling and a bottom playlist popup through the IMusicControl
 * binder. That binder arrives asynchronously in onServiceConnected, so the control is null until
 * then and every handler checks for it first. Once connected, the screen registers a progress
 * listener that feeds the seek bar and time labels, registers itself as the service's control
 * listener so title and icons follow track changes, and attaches an audio Visualizer to the
 * player's session. One stored effect key picks the square bars, the circle view or the
 * flying-note cover helper, and the same key is checked again at creation, in setVisualizerId and
 * on connection.
 */
package com.velvador.musicplayer.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvador.musicplayer.R;
import com.velvador.musicplayer.adapter.BottomAdapter;
import com.velvador.musicplayer.constants.Constants;
import com.velvador.musicplayer.constants.PlayMode;
import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.entity.MusicPlay;
import com.velvador.musicplayer.helper.RotateMusicCoverHelper;
import com.velvador.musicplayer.interfaces.IMusicControl;
import com.velvador.musicplayer.interfaces.IPlayCtrlListener;
import com.velvador.musicplayer.service.MusicService;
import com.velvador.musicplayer.utils.MusicUtil;
import com.velvador.musicplayer.utils.SnackbarUtil;
import com.velvador.musicplayer.view.BottomPopupwindow;
import com.velvador.musicplayer.view.SeekBarAdapter;
import com.velvador.musicplayer.view.VisualizerView;
import com.velvador.musicplayer.visualizer.BaseVisualizerView;
import com.velvador.musicplayer.visualizer.CircleVisualizerView;
import com.velvador.musicplayer.visualizer.SquareVisualizerView;
import com.torridex.commonlib.ViewUtil;
import com.torridex.commonlib.manager.SpManager;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity is both the ServiceConnection for MusicService and the listener the service calls
 * back, so service events arrive at the IPlayCtrlListener methods further down.
 */
public class PlayActivity extends BaseActivity implements ServiceConnection,IPlayCtrlListener{
    @ViewInject(R.id.id_music_artist)
    private TextView mMusicArtist;
    @ViewInject(R.id.id_music_name)
    private TextView mMusicName;
    //source from
    private int mStartFrom;
    @ViewInject(R.id.id_top_title_back)
    private View mBack;
    @ViewInject(R.id.id_top_title_share)
    private View mShare;
    @ViewInject(R.id.id_play)
    private ImageView mPlay;
    @ViewInject(R.id.id_play_previous)
    private ImageView mPrevious;
    @ViewInject(R.id.id_play_next)
    private ImageView mNext;
    private SeekBar mSeekBar;
    /**
     * Start position in mMusics taken from the intent. It is never reassigned here, so onResume
     * always uses the track the screen was opened with.
     */
    private int mIndex;
    /**
     * Stays null until onServiceConnected casts the binder, because bindService returns before the
     * connection exists.
     */
    private IMusicControl mMusicControl;
    private List<Music> mMusics;
    private Visualizer mVisualizer;
    @ViewInject(R.id.id_music_total_time)
    private TextView mMusicTotalTime;
    @ViewInject(R.id.id_music_play_time)
    private TextView mMusicPlayTime;
    @ViewInject(R.id.id_music_mode)
    private ImageView mMusicMode;
    @ViewInject(R.id.id_music_list)
    private ImageView mMusicList;
    /**
     * Set by initPlayMode, cycled by changeMode and handed to the service when the connection is
     * made.
     */
    private PlayMode mMode;
    Handler mHandler;
    /**
     * The popup, its list and its adapter are built on the first playlist tap and reused on later
     * taps.
     */
    private BottomPopupwindow mPopupWindow;
    private MusicPlay mMusicPlay;
    private RecyclerView mBottomRecyclerView;
    private BottomAdapter mBottomAdapter;
    private View mContentView;
    @ViewInject(R.id.id_play_visualizer_parent)
    private RelativeLayout mVisualizerParent;
    private VisualizerView mBaseVisualizerView;
    /**
     * Only the view that matches the stored effect key is created and the other stays null, so any
     * code that uses one of them must branch on the same key.
     */
    private BaseVisualizerView mSquareVisualizerView;
    private BaseVisualizerView mCircleVisualizerView;
    private RotateMusicCoverHelper mRotateMusicCoverHelper;
    private Timer mTimer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept so that the playlist popup and the mode snackbars can anchor
        // to it.
        mContentView = View.inflate(this, R.layout.activity_play_music, null);
        setContentView(mContentView);
        x.view().inject(this);
        // Uses mVisualizerParent, so it has to come before initVisualizerView, which builds the
        // flying-note effect through this helper.
        mRotateMusicCoverHelper = new RotateMusicCoverHelper(this, mVisualizerParent);
        initVisualizerView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.main_color));
        }
        // Sets the mode icon on mMusicMode, so the views must already be in place.
        initPlayMode();
        // Makes the hardware volume keys on this screen adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mHandler = new Handler(Looper.getMainLooper());
        Intent intent = getIntent();
        if(intent != null) {
            // An intent without an index starts at position 0.
            mIndex = intent.getIntExtra(Constants.KEY_INDEX,0);
            mStartFrom = intent.getIntExtra(Constants.KEY_START_FROM, Constants.VAL_MUSIC_FRAGMENT);
            mMusicPlay = (MusicPlay) intent.getSerializableExtra(Constants.KEY_PLAYING_INFO);
            Serializable musics = intent.getSerializableExtra(Constants.KEY_MUSICS);
            // The service binding, the seek bar and every click handler are set up only when the
            // intent carries a list. Without one, the screen is shown but never connects.
            if(musics != null && musics instanceof List) {
                mMusics = (List<Music>) musics;
                bindMusicService();

                mSeekBar = findViewById(R.id.id_square_visualizer_progress);
                if (mMusicControl != null && mMusicControl.isPlaying()){
                    mSeekBar.setMax(mMusicControl.getDuration());
                }

                // A seek is sent to the service only when the user releases the thumb, not on
                // every step of a drag.
                mSeekBar.setOnSeekBarChangeListener(new SeekBarAdapter() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (mMusicControl != null) {
                            mMusicControl.seekMusic(seekBar.getProgress());
                        }
                    }
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Runs for user drags and also for the programmatic setProgress calls made
                        // by the progress listener, so the elapsed-time label follows both.
                        mMusicPlayTime.setText(MusicUtil.formatMusicTime(seekBar.getProgress()));
                    }
                });

                mTimer = new Timer();

                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.post(() -> {
                        });
                    }
                };

                mTimer.schedule(task, 0, 1000);
                mPlay.setOnClickListener(view -> play());
                mPrevious.setOnClickListener(view -> previous());
                mNext.setOnClickListener(view -> next());
                mBack.setOnClickListener(view -> {
                    // The back arrow and onBackPressed set the same result code, so the caller
                    // cannot tell which one closed the screen.
                    setResult(Constants.MUSIC_RESULTCODE);
                    finish();
                });
                mShare.setOnClickListener(view -> Toast.makeText(this,"share",Toast.LENGTH_SHORT).show());

                mMusicMode.setOnClickListener(view -> changeMode());

                mMusicList.setOnClickListener(view -> {
                    // An empty or missing list opens no popup at all.
                    if(mMusics == null || mMusics.size() == 0)return;
                    if(mPopupWindow == null) {
                        View popupView = View.inflate(view.getContext(), R.layout.bottom_music_list, null);
                        TextView title = ViewUtil.findView(popupView, R.id.id_bottom_title);
                        // The popup title is filled with the number of tracks in the list.
                        title.setText(getResources().getString(R.string.play_list, String.valueOf(mMusics.size())));
                        mPopupWindow = new BottomPopupwindow(mMusics,popupView);
                        mPopupWindow.setOutsideTouchable(true);
                        mPopupWindow.setElevation(5);
                        mBottomRecyclerView = ViewUtil.findView(popupView, R.id.id_play_list);
                        mBottomRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                        mBottomAdapter = new BottomAdapter(this, mMusics);
                        // Tapping a row plays that position directly, shows the pause icon and
                        // closes the popup. The tap is ignored while the service is not yet bound.
                        mBottomAdapter.setOnItemClickListener((v, position) -> {
                            if (mMusicControl != null) {
                                mMusicControl.play(position);
                                pauseIcon();
                                mPopupWindow.dismiss();
                            }
                        });
                        mBottomRecyclerView.setAdapter(mBottomAdapter);
                        mBottomAdapter.notifyDataSetChanged();
                    }
                    mPopupWindow.showAtLocation(mContentView, Gravity.BOTTOM,0,0);
                    // The current-track highlight is refreshed every time the popup is shown, not
                    // only when it is first built, because the track may have changed while the
                    // popup was hidden.
                    notifyBottomListIfNeeded();
                });
            }

        }
    }

    /**
     * Marks the service's current track in the playlist adapter. It does nothing until the popup
     * has been opened once and the service is bound. It is called when the popup is shown and from
     * onPrevious and onNext.
     */
    private void notifyBottomListIfNeeded() {
        if(mBottomAdapter != null && mMusicControl != null) {
            mBottomAdapter.setCurrentMusic(mMusicControl.getCurrentMusic());
            mBottomAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the cover for the track at the start index. The guards keep an empty list or an
        // index of -1 from reaching get.
        if (mRotateMusicCoverHelper != null && mMusics != null && mMusics.size() > 0 && mIndex != -1) {
            mRotateMusicCoverHelper.initBitmapIfNeeded(mMusics.get(mIndex));
        }
    }

    /**
     * A missing or empty key falls into the line branch, so square bars are the default. An
     * unrecognised non-empty key creates no visualizer view.
     */
    private void initVisualizerView() {
        String key = SpManager.getInstance(this).getString(Constants.KEY_EFFECT);
        if (TextUtils.isEmpty(key) || TextUtils.equals(key, Constants.VAL_BONG_LINE)) {
            initSquareVisualizerView();
        } else if (TextUtils.equals(key, Constants.VAL_BONG_BALL)) {
            initCircleVisualizerView();
        } else if (TextUtils.equals(key, Constants.VAL_FLY_MUSIC_NOTE)) {
            mRotateMusicCoverHelper.initFlyMusicNoteVisualizerView();
        }
    }

    private void initCircleVisualizerView() {
        // Copies the parent's declared width and height, including any MATCH_PARENT or
        // WRAP_CONTENT constant, and centres the circle view inside it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mVisualizerParent.getLayoutParams().width, mVisualizerParent.getLayoutParams().height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCircleVisualizerView = new CircleVisualizerView(this);
        mVisualizerParent.addView(mCircleVisualizerView, params);
    }
    private void initSquareVisualizerView() {
        mSquareVisualizerView = new SquareVisualizerView(this);
        // The square bars span the full width at a fixed height of 270 pixels and are centred in
        // the parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 270);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVisualizerParent.addView(mSquareVisualizerView, params);
    }

    private void initPlayMode(){
        // A stored 0 is treated as repeat-list and the repeat-list constant is written back, so
        // later reads find an explicit value. Any other unknown value also maps to repeat-list but
        // is left unchanged in storage.
        int modeValue = SpManager.getInstance(this).getInt(Constants.KEY_PLAY_MODE);
        switch (modeValue){
            case 0:
                mMode = PlayMode.REPEAT_LIST;
                SpManager.getInstance(this).saveInt(Constants.KEY_PLAY_MODE, Constants.VAL_PLAY_MODE_REPEAT_LIST);
                mMusicMode.setImageDrawable(getDrawable(R.drawable.ic_repeat_white_24dp));
                break;
            case Constants.VAL_PLAY_MODE_REPEAT_LIST:
                mMode = PlayMode.REPEAT_LIST;
                mMusicMode.setImageDrawable(getDrawable(R.drawable.ic_repeat_white_24dp));
                break;
            case Constants.VAL_PLAY_MODE_REPEAT_ONE:
                mMode = PlayMode.REPEAT_ONE;
                mMusicMode.setImageDrawable(getDrawable(R.drawable.ic_repeat_one_white_24dp));
                break;
            case Constants.VAL_PLAY_MODE_RANDOM:
                mMode = PlayMode.RANDOM;
                mMusicMode.setImageDrawable(getDrawable(R.drawable.ic_shuffle_white_24dp));
                break;
            default:
                mMode = PlayMode.REPEAT_LIST;
                mMusicMode.setImageDrawable(getDrawable(R.drawable.ic_repeat_white_24dp));
                break;
        }
    }

    /**
     * Cycles REPEAT_LIST to REPEAT_ONE to RANDOM and back to REPEAT_LIST. Each step saves the new
     * value, swaps the icon and shows the new mode's name in a snackbar. The service is told only
     * if it is already bound; otherwise it gets the mode later in onServiceConnected.
     */
    private void changeMode(){
        if(mMode == PlayMode.REPEAT_LIST){
            mMode = PlayMode.REPEAT_ONE;
            SpManager.getInstance(this).saveInt(Constants.KEY_PLAY_MODE, Constants.VAL_PLAY_MODE_REPEAT_ONE);
            mMusicMode.setImageDrawable(getDrawable(R.drawable.ic_repeat_one_white_24dp));
            SnackbarUtil.show(mContentView, "单曲循环", false);
        }else if(mMode == PlayMode.REPEAT_ONE){
            mMode = PlayMode.RANDOM;
            SpManager.getInstance(this).saveInt(Constants.KEY_PLAY_MODE, Constants.VAL_PLAY_MODE_RANDOM);
            mMusicMode.setImageDrawable(getDrawable(R.drawable.ic_shuffle_white_24dp));
            SnackbarUtil.show(mContentView, "随机播放", false);
        }else if(mMode == PlayMode.RANDOM){
            mMode = PlayMode.REPEAT_LIST;
            SpManager.getInstance(this).saveInt(Constants.KEY_PLAY_MODE, Constants.VAL_PLAY_MODE_REPEAT_LIST);
            mMusicMode.setImageDrawable(getDrawable(R.drawable.ic_repeat_white_24dp));
            SnackbarUtil.show(mContentView, "顺序播放", false);
        }
        if (mMusicControl != null) {
            mMusicControl.changeMusicMode(mMode);
        }
    }

    /**
     * The same play() call toggles playback. The icon is chosen from the state read before the
     * call: if the player was idle it now shows pause, otherwise it shows play. The seek bar
     * maximum is refreshed afterwards.
     */
    private void play(){
        if(mMusicControl != null){
            if(!mMusicControl.isPlaying()) {
                mMusicControl.play();
                pauseIcon();
            }else{
                mMusicControl.play();
                playIcon();
            }
            mSeekBar.setMax(mMusicControl.getDuration());
        }
    }
    /**
     * After the service moves back one track, the duration is read again for the seek bar maximum
     * and the total-time label, and the icon follows the resulting playing state. Title and list
     * highlight are updated separately, by the onPrevious callback.
     */
    private void previous(){
        if(mMusicControl != null){
            mMusicControl.previous();
            mSeekBar.setMax(mMusicControl.getDuration());
            mMusicTotalTime.setText(MusicUtil.formatMusicTime(mMusicControl.getDuration()));
            if(mMusicControl.isPlaying()){
                pauseIcon();
            }else{
                playIcon();
            }
        }
    }

    /**
     * Mirrors previous(): refreshes the duration and the icon after the switch and leaves the
     * title to the onNext callback.
     */
    private void next(){
        if (mMusicControl != null) {
            mMusicControl.next();
            mSeekBar.setMax(mMusicControl.getDuration());
            mMusicTotalTime.setText(MusicUtil.formatMusicTime(mMusicControl.getDuration()));
            if(mMusicControl.isPlaying()){
                pauseIcon();
            }else{
                playIcon();
            }
        }
    }

    private void pauseIcon(){
        mPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_white_18dp));
    }

    private void playIcon(){
        mPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_white_18dp));
    }

    /**
     * Resets the player to the given track only when a player and a current track both exist and
     * their paths differ. Example: the service is playing path A and the screen opens for path B,
     * so reset(B) runs. If the screen opens for A again, nothing happens and playback continues
     * where it was.
     */
    private void resetIfNeeded(Music music) {
        if (mMusicControl != null) {
            MediaPlayer mediaPlayer = mMusicControl.getMediaPlayer();
            Music currentMusic = mMusicControl.getCurrentMusic();
            if (mediaPlayer != null && currentMusic != null && !TextUtils.equals(music.path, currentMusic.path)) {
                mMusicControl.reset(music.path);
            }
        }
    }
    private void bindMusicService(){
        // The list, index and playing info reach the service as intent extras. BIND_AUTO_CREATE
        // creates the service if it is not already running.
        Intent intent = new Intent(this,MusicService.class);
        intent.putExtra(Constants.KEY_MUSICS, (Serializable) mMusics);
        intent.putExtra(Constants.KEY_INDEX, mIndex);
        intent.putExtra(Constants.KEY_PLAYING_INFO, mMusicPlay);
        bindService(intent,this,Context.BIND_AUTO_CREATE);
    }

    /**
     * Capture size can only be changed while a Visualizer is disabled, so it is disabled first,
     * configured, wired to whichever view the effect key selects, and only then enabled.
     */
    private void setVisualizerId(int sessionId) {
        mVisualizer = new Visualizer(sessionId);
        mVisualizer.setEnabled(false);
        mVisualizer.setCaptureSize(64);
        String key = SpManager.getInstance(this).getString(Constants.KEY_EFFECT);

        if (TextUtils.isEmpty(key) || TextUtils.equals(key, Constants.VAL_BONG_LINE)) {
            mSquareVisualizerView.setVisualizer(mVisualizer, 1.5f);
        } else if (TextUtils.equals(key, Constants.VAL_BONG_BALL)) {
            mCircleVisualizerView.setVisualizer(mVisualizer, 2f);
        } else if (TextUtils.equals(key, Constants.VAL_FLY_MUSIC_NOTE)) {
        }

        mVisualizer.setEnabled(true);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Only a finishing screen releases the Visualizer here.
        if (isFinishing()) {
            if (mVisualizer != null) {
                mVisualizer.release();
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mMusicControl = (IMusicControl)service;
        if(mMusicControl != null){
            Music music = null;
            // Only a non-empty list with a non-negative index leads to a reset, the play mode and
            // the list being sent to the service. The mode is sent before setMusics.
            if (mMusics != null && mMusics.size() > 0 && mIndex >= 0) {
                music = mMusics.get(mIndex);
                resetIfNeeded(music);

                mMusicControl.initMusicMode(mMode);
                mMusicControl.setMusics(mMusics, mIndex, mMusicPlay);

                mSeekBar.setMax(mMusicControl.getDuration());

            } else {
                mSeekBar.setMax(0);
                mSeekBar.setProgress(0);
            }
            // If the service is already playing, the seek bar jumps to the player's current
            // position and the pause icon is shown.
            if(mMusicControl.isPlaying()){
                mSeekBar.setProgress(mMusicControl.getMediaPlayer().getCurrentPosition());
                pauseIcon();
            }
            // Opened from the bottom bar, the screen only mirrors the current state. Opened from
            // the music fragment while idle, it starts playback with playSingle and shows the
            // pause icon only if playback actually began.
            if(mStartFrom == Constants.VAL_BOTTOM_BAR){
                if(mMusicControl.isPlaying()){
                    pauseIcon();
                }else{
                    playIcon();
                }
            }else if (mStartFrom == Constants.VAL_MUSIC_FRAGMENT && !mMusicControl.isPlaying()) {
                mMusicControl.playSingle();
                if (mMusicControl.isPlaying()) {
                    pauseIcon();
                }
            }
            setTopTitleInfo(music);
            // Each update is posted through App.sMainHandler before it touches views. The maximum
            // and the total-time label change only when the duration differs, for example after a
            // track switch.
            mMusicControl.registerProgressListener((progress, duration) -> {
                App.sMainHandler.post(() -> {
                    if (mSeekBar.getMax() != duration) {
                        mSeekBar.setMax(duration);
                        mMusicTotalTime.setText(MusicUtil.formatMusicTime(duration));
                    }
                    mMusicPlayTime.setText(MusicUtil.formatMusicTime(progress));
                    mSeekBar.setProgress(progress);
                });
            });
            // Syncs the seek bar and both labels right away, so the screen is correct before the
            // first progress callback arrives.
            int total = mMusicControl.getDuration();
            int time = mMusicControl.getCurrentPosition();
            mSeekBar.setMax(total);
            mSeekBar.setProgress(time);
            mMusicTotalTime.setText(MusicUtil.formatMusicTime(total));
            mMusicPlayTime.setText(MusicUtil.formatMusicTime(time));
            mMusicControl.registerCtrlListener(this);
            mMusicControl.notifyDataChanged(mMusics, mIndex, mMusicPlay);
            // The views were built in onCreate, so the Visualizer created here on the service's
            // audio session has a view to attach to.
            setVisualizerId(mMusicControl.getAudioSessionId());

            String key = SpManager.getInstance(this).getString(Constants.KEY_EFFECT);
            // Hands the control to the same effect the key chose in onCreate. The flying-note
            // helper also gets the current track, which is null when the list was empty.
            if (TextUtils.isEmpty(key) || TextUtils.equals(key, Constants.VAL_BONG_LINE)) {
                mSquareVisualizerView.setMusicCtrl(mMusicControl);
            } else if (TextUtils.equals(key, Constants.VAL_BONG_BALL)) {
                mCircleVisualizerView.setMusicCtrl(mMusicControl);
            } else if (TextUtils.equals(key, Constants.VAL_FLY_MUSIC_NOTE)) {
                mRotateMusicCoverHelper.setMusicCtrl(mMusicControl);
                mRotateMusicCoverHelper.setCurrentMusic(music);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * The service started a track: show its title and the pause icon.
     */
    @Override
    public void onStart(Music music) {
        setTopTitleInfo(music);
        pauseIcon();
    }

    @Override
    public void onStop(Music music) {
    }

    /**
     * The service's pause callback, separate from the lifecycle onPause(). It switches the button
     * back to the play icon.
     */
    @Override
    public void onPause(Music music) {
        playIcon();
    }

    @Override
    public void onPrevious(Music music) {
        setTopTitleInfo(music);
        notifyBottomListIfNeeded();
    }

    @Override
    public void onNext(Music music) {
        setTopTitleInfo(music);
        notifyBottomListIfNeeded();
    }

    @Override
    public void onMusicListChanged(List<Music> musics, int index, MusicPlay musicPlay) {

    }

    @Override
    public void onListEmpty() {

    }

    @Override
    public void onResetMusicList(List<Music> musics, int index, MusicPlay musicPlay) {

    }

    @Override
    public void onMusicLiked(MusicPlay musicPlay, Music music) {

    }

    @Override
    public void onMusicUnliked(MusicPlay musicPlay, Music music) {

    }


    /**
     * Skips a null track and skips when the same title is already shown. Only titles are compared,
     * and the artist is updated only together with the title.
     */
    private void setTopTitleInfo(Music music) {
        if (music != null && !TextUtils.equals(mMusicName.getText(), music.title)) {
            mMusicName.setText(music.title);
            mMusicArtist.setText(music.artist);
        }
    }

    /**
     * Sets the same result code as the back arrow before the normal back handling finishes the
     * screen.
     */
    @Override
    public void onBackPressed() {
        setResult(Constants.MUSIC_RESULTCODE);
        super.onBackPressed();
    }

    /**
     * Cancels the timer, releases the Visualizer and unbinds. unbindService throws when this
     * connection was never bound, as happens when the intent carried no list, and that exception
     * is caught and ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        // A screen destroyed without finishing, as on rotation, was not released in onPause.
        if (mVisualizer != null) {
            mVisualizer.release();
        }
        try {
            unbindService(this);
        }catch (Exception e){

        }
    }
}
