/*
 * Runs music playback in a background service around one MediaPlayer and exposes control through
 * the MusicBinder that onBind returns. onBind loads the track list, index and MusicPlay from the
 * bind intent and prepares the selected track. The binder's play, next, previous and related calls
 * then move mIndex, restart the player, tell each registered IPlayCtrlListener and refresh an
 * ongoing RemoteViews notification. Notification buttons send package-bound broadcasts carrying a
 * per-instance token, which mNotificationReceiver checks before routing them to the same binder
 * calls. A timer reports position and duration to progress listeners once a second while playing,
 * and a wired unplug or Bluetooth headset disconnect pauses playback.
 */
package com.velvador.musicplayer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.velvador.musicplayer.R;
import com.velvador.musicplayer.activity.App;
import com.velvador.musicplayer.activity.PlayActivity;
import com.velvador.musicplayer.constants.Constants;
import com.velvador.musicplayer.constants.Path;
import com.velvador.musicplayer.constants.PlayMode;
import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.entity.MusicPlay;
import com.velvador.musicplayer.interfaces.IMusicControl;
import com.velvador.musicplayer.interfaces.IPlayCtrlListener;
import com.velvador.musicplayer.interfaces.IPlayProgressListener;
import com.velvador.musicplayer.manager.MusicManager;
import com.velvador.musicplayer.manager.MusicPlayManager;
import com.velvador.musicplayer.utils.SmartLog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class MusicService extends Service {

    private static final String TAG = MusicService.class.getSimpleName();
    /**
     * Shared by notify and cancel in showNotification, updateNotification, close and onDestroy, so
     * they all act on the same single notification.
     */
    private static final int NOTIFICATION_ID = 1000;
    private static final String EXTRA_ACTION_TOKEN = "action_token";
    /**
     * Random per service instance and attached to every button intent by bindActionToPackage.
     * mNotificationReceiver drops broadcasts whose token extra differs, so only intents built by
     * this instance's notification take effect.
     */
    private final String mActionToken = UUID.randomUUID().toString();
    private MusicBinder mMusicBinder;
    private MediaPlayer mMediaPlayer;
    private Notification mNotification;
    private List<Music> mMusics;
    private MusicPlay mMusicPlay;
    /**
     * Position of the current track in mMusics. It starts at 0, and -1 marks "no current track",
     * which error() treats as unusable.
     */
    private int mIndex;
    private List<IPlayCtrlListener> mCtrlListeners;
    private List<IPlayProgressListener> mPlayListeners;
    private Random mRandom;
    /**
     * Registered under two filters in registerHeadsetPlugReceiver, one for the wired plug
     * broadcast and one for Bluetooth headset state changes.
     */
    private BroadcastReceiver mHeadsetPlugReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Before the first bind there is no binder and nothing to pause, as when the sticky
            // plug broadcast arrives at registration.
            if (mMusicBinder == null) {
                return;
            }
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // Reads the adapter's overall headset profile state rather than an extra of the
                // intent, so playback pauses only once no Bluetooth headset is connected.
                if (adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_DISCONNECTED) {
                    mMusicBinder.pause();
                } else if (BluetoothProfile.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {

                }
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                if (intent.hasExtra("state")) {
                    // The wired plug broadcast's "state" extra is 0 on unplug. Pausing here stops
                    // playback from continuing after the headset is pulled out.
                    if (intent.getIntExtra("state", 0) == 0) {
                        mMusicBinder.pause();
                    } else if (intent.getIntExtra("state", 0) == 1) {

                    }
                }
            }
        }
    };
    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null action or a missing or foreign token ends handling before any player call.
            if (action == null || !mActionToken.equals(intent.getStringExtra(EXTRA_ACTION_TOKEN))) {
                return;
            }
            if (mMusicBinder != null) {
                switch (action) {
                    case Constants.ACTION_CLOSE:
                        close();
                        break;
                    // play() is a toggle that pauses a playing track and starts a paused one. Both
                    // buttons can therefore route to it, and setNotificationPlayingInfo decides
                    // which action the button currently sends.
                    case Constants.ACTION_PAUSE:
                        mMusicBinder.play();
                        break;
                    case Constants.ACTION_PLAY:
                        mMusicBinder.play();
                        break;
                    case Constants.ACTION_PRV:
                        mMusicBinder.previous();
                        break;
                    case Constants.ACTION_NEXT:
                        mMusicBinder.next();
                        break;
                    case Constants.ACTION_FAV:
                        doLike();
                        break;
                }
            }
        }
    };
    private PlayMode mMode;
    private MusicManager mLikeMusicManager;
    private MusicPlayManager mPlayManager;
    private NotificationManager mNm;
    private Bitmap mPlayIcon;
    private Bitmap mPauseIcon;
    private RemoteViews mRemoteViews;
    private boolean mNotified;
    private Bitmap mLikeIcon;
    private Bitmap mUnlikeIcon;
    private Bitmap mNotificationMusicIcon;
    private Timer mTimer;

    /**
     * The timer starts here, before onCreate, and its thread runs until onDestroy cancels it.
     * schedule(task, 0, 1000) runs the task at once and then about every 1000 ms after each
     * previous run.
     */
    public MusicService() {
        mPlayManager = new MusicPlayManager();
        mRandom = new Random();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // The whole check sits in a try because MediaPlayer.isPlaying throws
                    // IllegalStateException on a released or uninitialised player. Any such
                    // exception simply skips this tick.
                    if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
                        return;
                    }
                    if (mPlayListeners == null) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                // Positions are in milliseconds. For example, 30 s into a three-minute track each
                // listener gets (30000, 180000).
                for (IPlayProgressListener l :
                        mPlayListeners) {
                    l.onProgress(mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration());
                }
            }
        }, 0, 1000);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One RemoteViews is created here and reused by every notification build and update, so
        // each refresh edits the same view set.
        mNm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_ctrl);
        mCtrlListeners = new ArrayList<>();
        registerHeadsetPlugReceiver();
        registerNotificationReceiver();
    }

    private void showNotification() {
        // Skipped when there is no valid current track or the notification is already shown. In
        // the second case updateNotification patches the existing one instead.
        if (!error() && !mNotified) {
            App.sMainHandler.post(() -> {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(MusicService.this);
                //set widget onclick listener and icon, title , artist
                // go to activity
                setNotificationStartActivityInfo();
                // close widget
                Intent close = new Intent();
                close.setAction(Constants.ACTION_CLOSE);
                bindActionToPackage(close);
                // Each button gets its own request code: 0 close, 1 previous, 2 or 6 play/pause, 3
                // next, 4 like, 5 open activity. FLAG_UPDATE_CURRENT rewrites the extras of an
                // existing matching PendingIntent, so a recreated service replaces the old token
                // with its own.
                PendingIntent intentClose = PendingIntent.getBroadcast(MusicService.this, 0, close, PendingIntent.FLAG_UPDATE_CURRENT);
                mRemoteViews.setOnClickPendingIntent(R.id.id_widget_close, intentClose);
                // play or pause
                setNotificationPlayingInfo();
                // play previous music
                Intent prv = new Intent();
                prv.setAction(Constants.ACTION_PRV);
                bindActionToPackage(prv);
                PendingIntent intentPrev = PendingIntent.getBroadcast(MusicService.this, 1, prv, PendingIntent.FLAG_UPDATE_CURRENT);
                mRemoteViews.setOnClickPendingIntent(R.id.id_widget_prev, intentPrev);
                // play next music
                Intent next = new Intent();
                next.setAction(Constants.ACTION_NEXT);
                bindActionToPackage(next);
                PendingIntent intentNext = PendingIntent.getBroadcast(this, 3, next, PendingIntent.FLAG_UPDATE_CURRENT);
                mRemoteViews.setOnClickPendingIntent(R.id.id_widget_next, intentNext);
                // like music
                setNotificationLikeInfo();

                builder.setSmallIcon(R.mipmap.ic_launcher);
                mNotification = builder.build();
                // Setting both views after build() replaces the builder's default content, so the
                // collapsed and expanded forms show the same custom layout.
                mNotification.contentView = mRemoteViews;
                mNotification.bigContentView = mRemoteViews;
                // An ongoing notification can't be swiped away. The close button, via close(), is
                // how it is removed.
                mNotification.flags = Notification.FLAG_ONGOING_EVENT;
                mNotification.icon = R.mipmap.ic_launcher;

                mNm.notify(NOTIFICATION_ID, mNotification);
                // Set only after notify succeeds. Later updateNotification calls then re-notify
                // mNotification instead of building a new one.
                mNotified = true;
            });
        }
    }

    private void setNotificationPlayingInfo() {
        // While playing, the button sends "pause" and shows the pause glyph held in mPauseIcon.
        // Otherwise it sends "play" and shows the play glyph held in mPlayIcon. Requires
        // mMediaPlayer to be non-null.
        if (mMediaPlayer.isPlaying()) {
            Intent playOrPause = new Intent();
            playOrPause.setAction(Constants.ACTION_PAUSE);
            bindActionToPackage(playOrPause);
            // Play and pause use separate request codes, 2 and 6, so each keeps its own
            // PendingIntent.
            PendingIntent intentPlay = PendingIntent.getBroadcast(this, 2, playOrPause, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.id_widget_play, intentPlay);
            // Icons are decoded on first use and then reused for every refresh, here and for
            // mPlayIcon and the like icons.
            if (mPauseIcon == null){
                mPauseIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pause_white_24dp);
            }
            mRemoteViews.setImageViewBitmap(R.id.id_widget_play, mPauseIcon);
        } else {
            Intent playOrPause = new Intent();
            playOrPause.setAction(Constants.ACTION_PLAY);
            bindActionToPackage(playOrPause);
            PendingIntent intentPlay = PendingIntent.getBroadcast(this, 6, playOrPause, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.id_widget_play, intentPlay);
            if (mPlayIcon == null){
                mPlayIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_play_arrow_white_24dp);
            }
            mRemoteViews.setImageViewBitmap(R.id.id_widget_play, mPlayIcon);
        }
    }

    /**
     * Needs mLikeMusicManager, which onBind creates, and a valid mIndex. Shows the liked icon only
     * when the current track is in the like list, and a null entry gets the unliked icon.
     */
    private void setNotificationLikeInfo() {
        Intent fav = new Intent();
        fav.setAction(Constants.ACTION_FAV);
        bindActionToPackage(fav);
        PendingIntent intentFav = PendingIntent.getBroadcast(this, 4, fav, PendingIntent.FLAG_UPDATE_CURRENT);
        Music music = mMusics.get(mIndex);
        mRemoteViews.setOnClickPendingIntent(R.id.id_widget_fav, intentFav);
        if (music != null && mLikeMusicManager.exist(music)) {
            if (mLikeIcon == null){
                mLikeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_has_like);
            }
            mRemoteViews.setImageViewBitmap(R.id.id_widget_fav, mLikeIcon);
        } else {
            if (mUnlikeIcon == null){
                mUnlikeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_favorite_white_24dp);
            }
            mRemoteViews.setImageViewBitmap(R.id.id_widget_fav, mUnlikeIcon);
        }
    }

    /**
     * setPackage limits delivery to this app's receivers, and the token lets mNotificationReceiver
     * match the intent to this instance.
     */
    private void bindActionToPackage(Intent intent) {
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_ACTION_TOKEN, mActionToken);
    }

    /**
     * The activity intent carries the whole list, index and MusicPlay so PlayActivity opens on the
     * current track. The cast means mMusics must be a Serializable list, or a ClassCastException
     * is thrown here.
     */
    private void setNotificationStartActivityInfo() {
        Music currentMusic = mMusics.get(mIndex);
        Intent intentPlayActivity = new Intent(MusicService.this, PlayActivity.class);
        intentPlayActivity.putExtra(Constants.KEY_INDEX, mIndex);
        intentPlayActivity.putExtra(Constants.KEY_MUSICS, (Serializable) mMusics);
        intentPlayActivity.putExtra(Constants.KEY_PLAYING_INFO, mMusicPlay);
        intentPlayActivity.putExtra(Constants.KEY_START_FROM, Constants.VAL_MUSIC_FRAGMENT);
        PendingIntent intentGo = PendingIntent.getActivity(MusicService.this, 5, intentPlayActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.notice, intentGo);
        mRemoteViews.setTextViewText(R.id.id_widget_music_title, currentMusic.title);
        mRemoteViews.setTextViewText(R.id.id_widget_music_artist, currentMusic.artist);
        mNotificationMusicIcon = null;
        // The cover is a cached file named by musicId under Path.MUSIC_ICON_CACHE. decodeFile
        // returns null when it is missing or undecodable, and the default icon is used then.
        mNotificationMusicIcon = BitmapFactory.decodeFile(Path.MUSIC_ICON_CACHE + File.separator + currentMusic.musicId);
        if (mNotificationMusicIcon == null) {
            mNotificationMusicIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.default_music_icon)).getBitmap();
        }
        mRemoteViews.setImageViewBitmap(R.id.id_widget_music_icon, mNotificationMusicIcon);
    }


    /**
     * With closed true nothing is posted, which is how close() keeps the notification hidden.
     * Otherwise work is posted to the main thread: the first call builds the notification, and
     * later ones refresh title, play state and like state in mRemoteViews and re-notify.
     */
    public void updateNotification(boolean closed) {
        if (!closed) {
            App.sMainHandler.post(() -> {
                if (!mNotified) {
                    SmartLog.e(TAG, "show notification !");
                    // showNotification posts again, so the first notification appears one
                    // main-loop turn after this one.
                    showNotification();
                } else {
                    SmartLog.e(TAG, "update notification !");
                    setNotificationStartActivityInfo();
                    setNotificationPlayingInfo();
                    setNotificationLikeInfo();
                    mNm.notify(NOTIFICATION_ID, mNotification);
                }
            });
        }
    }

    public void updateNotification() {
        updateNotification(false);
    }

    public void updateLikeNotification() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service if it is killed. The start intent itself is
        // ignored, since state comes only through onBind.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        // Cancelling the timer ends its thread. Unregistering is wrapped in try because
        // unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered.
        mTimer.cancel();
        unregisterHeadsetPlugReceiver();
        unregisterNotificationReceiver();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        if (mNm != null) {
            mNm.cancel(NOTIFICATION_ID);
        }
        SmartLog.e(TAG, "onDestroy");
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        SmartLog.e(TAG, "onRebind");
    }

    @Override
    public IBinder onBind(Intent intent) {
        SmartLog.e(TAG, "onBind");
        // Each extra is applied only when present, so a bind without extras keeps the earlier
        // list, index and MusicPlay. The binder and player are created once and reused across
        // binds.
        if (intent == null) {
            return null;
        }
        Serializable serializable = intent.getSerializableExtra(Constants.KEY_MUSICS);
        if (serializable != null && serializable instanceof List) {
            mMusics = (List<Music>) serializable;
        }
        // -1 is the "not supplied" default here and leaves mIndex unchanged. It does not clear the
        // current track.
        int index = intent.getIntExtra(Constants.KEY_INDEX, -1);
        if (index != -1) {
            mIndex = index;
        }
        serializable = intent.getSerializableExtra(Constants.KEY_PLAYING_INFO);
        if (serializable != null && serializable instanceof MusicPlay) {
            mMusicPlay = (MusicPlay) serializable;
        }

        if (mMusicBinder == null) {
            mMusicBinder = new MusicBinder();
        }
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // On track completion the next step depends on mMode: list repeat advances with
            // wrap-around, single repeat replays, and any other mode picks a random track.
            mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                if (mMode == PlayMode.REPEAT_LIST) {
                    // 列表循环
                    mMusicBinder.next();
                } else if (mMode == PlayMode.REPEAT_ONE) {
                    // 单曲循环
                    mMediaPlayer.setLooping(true);
                    // Looping is switched on so the player repeats this track by itself from here,
                    // and start() replays the track that just finished.
                    mMediaPlayer.start();
                    rememberPlayingMusic();
                } else {
                    if (error()) {
                        return;
                    }
                    //这里是随机播放
                    mIndex = mRandom.nextInt(mMusics.size());
                    Music music = mMusics.get(mIndex);
                    mMusicBinder.play(music.path);
                }
            });
        }
        if (!error()) {
            Music selectMusic = mMusics.get(mIndex);
            try {
                // stop and reset return the player to the idle state that setDataSource requires.
                // The track is prepared but not started, so a later play() toggle starts it, and
                // an IOException leaves the player unprepared.
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(getApplicationContext(), Uri.parse(selectMusic.path));
                mMediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Recreated on every bind and keyed by the string form of the like list constant's hash
        // code.
        mLikeMusicManager = new MusicManager(Integer.toString(Constants.LIKE_MUSIC_LIST.hashCode()));

        return mMusicBinder;
    }

    private boolean error() {
        // For example, a null list, an empty list, or mIndex -1 after removeMusic cleared the list
        // all count as errors. A non-empty list with index 0 does not.
        if (mMusics == null || mMusics.size() <= 0 || mIndex == -1) {
            return true;
        }
        return false;
    }

    /**
     * Requires mMusicPlay to be non-null. It writes the current track's path into it and hands it
     * to mPlayManager after each start.
     */
    private void rememberPlayingMusic() {
        Music music = mMusics.get(mIndex);

        mMusicPlay.musicPath = music.path;

        mPlayManager.add(mMusicPlay);
    }

    private void registerHeadsetPlugReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        // The same receiver is registered with two filters, and one unregisterReceiver call in
        // onDestroy removes both registrations.
        registerReceiver(mHeadsetPlugReceiver, intentFilter);
        intentFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(mHeadsetPlugReceiver, intentFilter);
    }

    private void unregisterHeadsetPlugReceiver() {
        try {
            unregisterReceiver(mHeadsetPlugReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * These are the same actions the notification buttons send.
     */
    private void registerNotificationReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_NEXT);
        filter.addAction(Constants.ACTION_FAV);
        filter.addAction(Constants.ACTION_PAUSE);
        filter.addAction(Constants.ACTION_PLAY);
        filter.addAction(Constants.ACTION_PRV);
        filter.addAction(Constants.ACTION_CLOSE);
        registerReceiver(mNotificationReceiver, filter);
    }

    private void unregisterNotificationReceiver() {
        try {
            unregisterReceiver(mNotificationReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Toggles membership of the current track in the like list, tells each ctrl listener which way
     * it went, then refreshes the notification so the like icon follows.
     */
    private void doLike() {
        // 点击进行收藏，再点击则可以取消收藏
        if (!error()) {
            Music music = mMusics.get(mIndex);
            if (mLikeMusicManager.exist(music)) {
                mLikeMusicManager.delete(music);
                for (IPlayCtrlListener l :
                        mCtrlListeners) {
                    l.onMusicUnliked(mMusicPlay, music);
                }
            } else {
                mLikeMusicManager.add(music);
                for (IPlayCtrlListener l :
                        mCtrlListeners) {
                    l.onMusicLiked(mMusicPlay, music);
                }
            }
            updateNotification(false);
        }

    }

    private void close() {
        mNm.cancel(NOTIFICATION_ID);
        // Clearing mNotified makes the next updateNotification build a fresh notification. Passing
        // true below posts nothing, so the notification stays gone until then.
        mNotified = false;
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            if (mCtrlListeners != null) {
                for (IPlayCtrlListener l :
                        mCtrlListeners) {
                    l.onPause(mMusics.get(mIndex));
                }
            }
        }
        updateNotification(true);
    }

    /**
     * Returned from onBind. Every method works directly on the service's fields on the caller's
     * thread, and most do nothing while error() is true.
     */
    public class MusicBinder extends Binder implements IMusicControl {
        @Override
        public void play() {
            if (!error()) {
                // For example, a playing track is paused and listeners get onPause. A paused or
                // prepared track starts, listeners get onStart and the play record is updated.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    if (mCtrlListeners != null) {
                        for (IPlayCtrlListener l :
                                mCtrlListeners) {
                            l.onPause(mMusics.get(mIndex));
                        }
                    }
                } else {
                    mMediaPlayer.start();
                    if (mCtrlListeners != null) {
                        for (IPlayCtrlListener l :
                                mCtrlListeners) {
                            l.onStart(mMusics.get(mIndex));
                        }
                    }
                    rememberPlayingMusic();
                }
                updateNotification();
            }
        }

        @Override
        public void play(String path) {
            if (!error()) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                try {
                    mMediaPlayer.setDataSource(getApplicationContext(), Uri.parse(path));
                    mMediaPlayer.prepare();
                } catch (IOException e) {
                    // A file that can't be opened, such as a deleted one, is not started.
                    e.printStackTrace();
                    return;
                }
                mMediaPlayer.start();
                if (mCtrlListeners != null) {
                    for (IPlayCtrlListener l :
                            mCtrlListeners) {
                        l.onStart(mMusics.get(mIndex));
                    }
                }
                rememberPlayingMusic();
                updateNotification();
            }
        }

        @Override
        public void play(int index) {
            if (!error()) {
                // index is not range-checked, so an out-of-range value throws
                // IndexOutOfBoundsException from List.get. A null entry returns without changing
                // anything.
                Music music = mMusics.get(index);
                if (music == null) {
                    return;
                }
                // mIndex moves before preparing, so a file that fails to open still leaves the
                // index on the new track.
                mIndex = index;
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                try {
                    mMediaPlayer.setDataSource(getApplicationContext(), Uri.parse(music.path));
                    mMediaPlayer.prepare();
                } catch (IOException e) {
                    // A file that can't be opened, such as a deleted one, is not started.
                    e.printStackTrace();
                    return;
                }
                mMediaPlayer.start();
                if (mCtrlListeners != null) {
                    for (IPlayCtrlListener l :
                            mCtrlListeners) {
                        l.onStart(mMusics.get(mIndex));
                    }
                }
                rememberPlayingMusic();
                updateNotification();
            }
        }

        @Override
        public void pause() {
            if (!error()) {
                // Pauses only a playing track, but the notification is refreshed either way.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    if (mCtrlListeners != null) {
                        for (IPlayCtrlListener l :
                                mCtrlListeners) {
                            l.onPause(mMusics.get(mIndex));
                        }
                    }
                }
                updateNotification(false);
            }
        }

        @Override
        public void stop() {
            if (!error()) {
                // After stop the player must be prepared again before start. The notification and
                // play record are not touched here.
                mMediaPlayer.stop();
                for (IPlayCtrlListener l :
                        mCtrlListeners) {
                    l.onStop(mMusics.get(mIndex));
                }
            }
        }

        @Override
        public void next() {
            if (!error()) {
                int musicNum = mMusics.size();
                // Wrap-around: with 4 tracks at index 3, mIndex becomes -1 and the pre-increment
                // below makes it 0, the first track.
                if (mIndex + 1 >= musicNum) {
                    Log.e(TAG, "last one ");
                    mIndex = -1;
                }
                String path = mMusics.get(++mIndex).path;
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                try {
                    mMediaPlayer.setDataSource(getApplicationContext(), Uri.parse(path));
                    mMediaPlayer.prepare();
                } catch (IOException e) {
                    // A file that can't be opened, such as a deleted one, is not started.
                    e.printStackTrace();
                    return;
                }
                mMediaPlayer.start();
                if (mCtrlListeners != null) {
                    for (IPlayCtrlListener l :
                            mCtrlListeners) {
                        l.onNext(mMusics.get(mIndex));
                    }
                }
                rememberPlayingMusic();
                updateNotification();

            }
        }

        @Override
        public void previous() {
            if (!error()) {
                // Wrap-around: with 4 tracks at index 0, mIndex becomes 4 and the pre-decrement
                // below makes it 3, the last track.
                if (mIndex <= 0) {
                    Log.e(TAG, "first one ");
                    mIndex = mMusics.size();
                }
                String path = mMusics.get(--mIndex).path;
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                try {
                    mMediaPlayer.setDataSource(getApplicationContext(), Uri.parse(path));
                    mMediaPlayer.prepare();
                } catch (IOException e) {
                    // A file that can't be opened, such as a deleted one, is not started.
                    e.printStackTrace();
                    return;
                }
                mMediaPlayer.start();
                if (mCtrlListeners != null) {
                    for (IPlayCtrlListener l :
                            mCtrlListeners) {
                        l.onPrevious(mMusics.get(mIndex));
                    }
                }
                rememberPlayingMusic();
                updateNotification();

            }
        }

        @Override
        public boolean isPlaying() {
            return mMediaPlayer == null ? false : mMediaPlayer.isPlaying();
        }

        @Override
        public int getAudioSessionId() {
            // 0 is returned when no player exists yet.
            return mMediaPlayer == null ? 0 : mMediaPlayer.getAudioSessionId();
        }

        @Override
        public int getDuration() {
            return mMediaPlayer != null && !error() ? mMediaPlayer.getDuration() : 0;
        }

        @Override
        public int getCurrentPosition() {
            return !error() && mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
        }

        @Override
        public void registerProgressListener(IPlayProgressListener listener) {
            // Created on first registration. Listeners are never removed. The timer thread reads
            // the list while callers add to it, so it is a copy-on-write list.
            if (mPlayListeners == null) {
                mPlayListeners = new CopyOnWriteArrayList<>();
            }
            mPlayListeners.add(listener);
        }

        @Override
        public void seekMusic(int seekTo) {
            // seekTo is in milliseconds and needs the player created by onBind.
            mMediaPlayer.seekTo(seekTo);
        }

        @Override
        public MediaPlayer getMediaPlayer() {
            return mMediaPlayer;
        }

        @Override
        public Music getCurrentMusic() {
            return error() ? null : mMusics.get(mIndex);
        }

        @Override
        public int getCurrentIndex() {
            return mIndex;
        }

        @Override
        public List<Music> getMusicList() {
            return mMusics;
        }

        @Override
        public MusicPlay getMusicPlay() {
            return mMusicPlay;
        }

        @Override
        public void removeMusic(Music music) {
            if (!error()) {
                // Removing another track keeps the current one and re-finds its index. For
                // example, [A,B,C] playing B, removing A gives [B,C] with index 0.
                Music currentMusic = mMusics.get(mIndex);
                if (!currentMusic.equals(music)) {
                    mMusics.remove(music);
                    mIndex = mMusics.indexOf(currentMusic);
                    notifyDataChanged(mMusics, mIndex, mMusicPlay);
                } else {
                    if (mMusics.size() == 1) {
                        mMusics.clear();
                        mIndex = -1;
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        playingListEmpty();
                    } else {
                        // Removing the playing track of several first advances with next(). For
                        // example, [A,B,C] playing B moves to C, then removes B, giving [A,C] with
                        // index 1. Playing C wraps to A and gives [A,B] with index 0.
                        next();
                        Music playingMusic = mMusics.get(mIndex);
                        mMusics.remove(music);
                        mIndex = mMusics.indexOf(playingMusic);
                        notifyDataChanged(mMusics, mIndex, mMusicPlay);
                    }
                }

            }
        }

        @Override
        public void playingListEmpty() {
            if (mCtrlListeners != null) {
                for (IPlayCtrlListener l :
                        mCtrlListeners) {
                    l.onListEmpty();
                }
            }
            mPlayManager.deleteAll();
        }

        @Override
        public boolean isPlayingCurrentList(MusicPlay play) {
            // Matching uses MusicPlay.equals against the current MusicPlay, and a null argument is
            // false.
            return play == null ? false : play.equals(mMusicPlay);
        }

        @Override
        public void reset(String path) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            try {
                mMediaPlayer.setDataSource(getApplicationContext(), Uri.parse(path));
                mMediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void playSingle() {
            if (!error()) {
                mMediaPlayer.start();
                if (mCtrlListeners != null) {
                    for (IPlayCtrlListener l :
                            mCtrlListeners) {
                        l.onStart(mMusics.get(mIndex));
                    }
                }
                rememberPlayingMusic();
                updateNotification();
            }
        }

        @Override
        public void setMusics(List<Music> musics, int index, MusicPlay musicPlay) {
            mMusics = musics;
            mIndex = index;
            mMusicPlay = musicPlay;
            rememberPlayingMusic();
            updateNotification();
        }

        @Override
        public void resetToFirstStart() {
            // Prepares the current track without starting it and ignores any load failure.
            // Listeners then get onResetMusicList with the current state.
            if (mMusics != null && mMusics.size() > 0 && mIndex != -1) {
                Music music = mMusics.get(mIndex);
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                try {
                    mMediaPlayer.setDataSource(getApplicationContext(), Uri.parse(music.path));
                    mMediaPlayer.prepare();
                } catch (Exception e) {

                }
                if (mCtrlListeners != null) {
                    for (IPlayCtrlListener l : mCtrlListeners) {
                        l.onResetMusicList(mMusics, mIndex, mMusicPlay);
                    }
                }
            }
        }

        @Override
        public void registerCtrlListener(IPlayCtrlListener listener) {
            // mCtrlListeners is created in onCreate, so registering before that throws
            // NullPointerException.
            mCtrlListeners.add(listener);
        }

        @Override
        public void changeMusicMode(PlayMode nextMode) {
            // Looping is on only for single repeat. The completion listener handles list repeat
            // and shuffle.
            mMode = nextMode;
            if (nextMode == PlayMode.REPEAT_LIST) {
                mMediaPlayer.setLooping(false);
            } else if (nextMode == PlayMode.REPEAT_ONE) {
                mMediaPlayer.setLooping(true);
            } else {
                // 非单曲循环模式下不能开启循环
                mMediaPlayer.setLooping(false);
            }
        }

        @Override
        public void initMusicMode(PlayMode initMode) {
            // Only switches looping on. Any looping left from before is kept for other modes.
            mMode = initMode;
            if (mMode == PlayMode.REPEAT_ONE) {
                mMediaPlayer.setLooping(true);
            }
        }

        @Override
        public void notifyDataChanged(List<Music> musics, int index, MusicPlay play) {
            for (IPlayCtrlListener l :
                    mCtrlListeners) {
                l.onMusicListChanged(musics, index, play);
            }
        }
    }
}
