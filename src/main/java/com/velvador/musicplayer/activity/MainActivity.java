/*
 * Builds the main screen on BasePagerActivity, which takes its layout from attachView and its
 * pages from attachAdapter, where the song-list fragment is kept for later callbacks. onCreate
 * wires the buttons and then either asks for permissions or loads the songs at once; loadMusics
 * runs only once both permissions are granted, either here or in onRequestPermissionsResult.
 * Loading runs on App's work handler and ends by binding MusicService. mConn then stores the
 * binder as mMusicCtrl, which the bottom bar, onResume and processMusicListDeleted use, and which
 * is null until the bind completes.
 */
package com.velvador.musicplayer.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.velvador.musicplayer.R;
import com.velvador.musicplayer.constants.Constants;
import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.entity.MusicListEntity;
import com.velvador.musicplayer.entity.MusicPlay;
import com.velvador.musicplayer.fragment.MusicListFragment;
import com.velvador.musicplayer.fragment.MyFragment;
import com.velvador.musicplayer.helper.BottomPlayHelper;
import com.velvador.musicplayer.interfaces.IMusicControl;
import com.velvador.musicplayer.interfaces.PlayControlAdapter;
import com.velvador.musicplayer.manager.MusicManager;
import com.velvador.musicplayer.manager.MusicPlayManager;
import com.velvador.musicplayer.service.MusicService;
import com.velvador.musicplayer.utils.MusicUtil;
import com.velvador.musicplayer.view.NView;
import com.torridex.commonlib.ViewUtil;
import com.torridex.commonlib.views.PagerSliderAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主界面: the song lists and the demo tab, the drawer, the top bar and the bottom play bar.
 */
public class MainActivity extends BasePagerActivity {

    /**
     * Filled on the work thread by loadMusics, passed to the search screen, and returned as the
     * same list object by getMusics.
     */
    private ArrayList<Music> mMusics = new ArrayList<>();
    private IMusicControl mMusicCtrl;
    private MusicListFragment mMusicListFragment;
    private BottomPlayHelper mBottomPlayHelper;
    private DrawerLayout mDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.main_color));
        mDrawer = ViewUtil.findView(this, R.id.id_main_drawer);
        findViewById(R.id.id_main_menu).setOnClickListener(v -> mDrawer.openDrawer(Gravity.START));
        findViewById(R.id.id_main_search).setOnClickListener(v -> {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra(Constants.KEY_MUSICS, (Serializable) mMusics);
            startActivity(intent);
        });
        findViewById(R.id.id_main_add).setOnClickListener(v -> showAddMusicListDialog());
        NView nView = ViewUtil.findView(this, R.id.id_main_nav);
        nView.getHeaderView(0).findViewById(R.id.id_nav_settings).setOnClickListener(v ->
                startActivity(new Intent(this, SettingsActivity.class)));

        mBottomPlayHelper = new BottomPlayHelper(this, ViewUtil.findView(this, R.id.id_main_bottom_bar));
        // Before the service is bound a tap does nothing. Afterwards PlayActivity receives the
        // service's current list, index and play state, and its result returns under
        // MUSIC_REQUESTCODE.
        mBottomPlayHelper.setOnClickListener(v -> {
            if (mMusicCtrl != null) {
                Intent intent = new Intent(this, PlayActivity.class);
                intent.putExtra(Constants.KEY_MUSICS, (Serializable) mMusicCtrl.getMusicList());
                intent.putExtra(Constants.KEY_INDEX, mMusicCtrl.getCurrentIndex());
                intent.putExtra(Constants.KEY_PLAYING_INFO, mMusicCtrl.getMusicPlay());
                intent.putExtra(Constants.KEY_START_FROM, Constants.VAL_BOTTOM_BAR);
                startActivityForResult(intent, Constants.MUSIC_REQUESTCODE);
            }
        });

        // A single missing permission requests both at once, and the return defers loadMusics to
        // onRequestPermissionsResult.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, Constants.PERM_NEED_REQ_CODE);
                return;
            }
        }
        loadMusics();
    }

    @Override
    protected View attachView() {
        return View.inflate(this, R.layout.activity_main, null);
    }

    @Override
    protected PagerSliderAdapter attachAdapter() {
        mMusicListFragment = new MusicListFragment();
        List<Fragment> fragments = Arrays.asList(mMusicListFragment, new MyFragment());
        List<String> titles = Arrays.asList(getString(R.string.tab_music_list), getString(R.string.tab_my));
        return new PagerSliderAdapter(getSupportFragmentManager(), fragments, titles);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.PERM_NEED_REQ_CODE) {
            // Any denied permission leaves the songs unloaded and the service unbound.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            loadMusics();
        }
    }

    /**
     * Loads the device's songs and the remembered track on the work thread, then binds the service
     * to the list that was playing, or to the device's songs from the first one.
     */
    private void loadMusics() {
        // Queries the songs and the saved track off the main thread, and calls bindService from
        // the work thread.
        App.sWorkHandler.post(() -> {
            mMusics.addAll(MusicUtil.getMusicList(this, null));
            // Defaults: the device's songs, starting from index 0.
            List<Music> playing = mMusics;
            int index = 0;
            MusicPlay musicPlay = new MusicPlayManager().getPlayingMusic();
            if (musicPlay != null) {
                // A remembered list other than the device songs is read from MusicManager, and a
                // null result becomes an empty list, so index stays 0.
                if (!TextUtils.equals(musicPlay.musicList, Constants.VAL_SDCARD)) {
                    playing = new MusicManager(musicPlay.musicList).queryAll();
                    if (playing == null) {
                        playing = new ArrayList<>();
                    }
                }
                // Picks the first song whose path equals the remembered path; for example, a match
                // on the second entry gives index 1, and no match keeps 0.
                for (int i = 0; i < playing.size(); i++) {
                    if (TextUtils.equals(playing.get(i).path, musicPlay.musicPath)) {
                        index = i;
                        break;
                    }
                }
            } else {
                // With no remembered track, a new play state marked as the device list is sent.
                musicPlay = new MusicPlay();
                musicPlay.musicList = Constants.VAL_SDCARD;
            }
            Intent intent = new Intent(this, MusicService.class);
            intent.putExtra(Constants.KEY_MUSICS, (Serializable) playing);
            intent.putExtra(Constants.KEY_INDEX, index);
            intent.putExtra(Constants.KEY_PLAYING_INFO, musicPlay);
            bindService(intent, mConn, BIND_AUTO_CREATE);
        });
    }

    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mMusicCtrl = (IMusicControl) service;
            mBottomPlayHelper.setMusicCtrl(mMusicCtrl);
            // Fills the bar from the list and index the service holds, which may differ from what
            // this method sent if the service already existed.
            mBottomPlayHelper.processBottombar(mMusicCtrl.getMusicList(), mMusicCtrl.getCurrentIndex());
            // Progress callbacks are posted to the main handler, so the bar's views are updated on
            // the main thread.
            mMusicCtrl.registerProgressListener((progress, duration) ->
                    App.sMainHandler.post(() -> mBottomPlayHelper.updateProgressBar()));
            // The notification's "fav" button changes the favourites list, whose count shows here.
            mMusicCtrl.registerCtrlListener(new PlayControlAdapter() {
                @Override
                public void onMusicLiked(MusicPlay musicPlay, Music music) {
                    App.sMainHandler.post(() -> mMusicListFragment.onMusicLiked(music));
                }

                @Override
                public void onMusicUnliked(MusicPlay musicPlay, Music music) {
                    App.sMainHandler.post(() -> mMusicListFragment.onMusicUnliked(music));
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * The list name is passed as typed, with no check here for empty text; the title and buttons
     * read "new song list", "OK" and "cancel".
     */
    private void showAddMusicListDialog() {
        View view = View.inflate(this, R.layout.dialog_music_list, null);
        EditText name = ViewUtil.findView(view, R.id.id_music_list_name);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AlertDialog);
        builder.setTitle("新建歌单");
        builder.setView(view);
        builder.setPositiveButton("确定", (dialog, which) -> mMusicListFragment.onMusicListAdd(name.getText().toString()));
        builder.setNegativeButton("取消", (dialog, which) -> {
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The song-list screen is started by the fragment, so super hands the result to it first.
        super.onActivityResult(requestCode, resultCode, data);
        // The song-list screen returns the changed list entity, and the fragment refreshes that
        // list; a missing entity is ignored.
        if (resultCode == Constants.MUSIC_LIST_RESULTCODE && data != null) {
            MusicListEntity entity = (MusicListEntity) data.getSerializableExtra(Constants.KEY_MUSIC_LIST);
            if (entity != null) {
                mMusicListFragment.updateFragment(entity);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A song started on another screen shows in the bar on return.
        if (mMusicCtrl != null) {
            mBottomPlayHelper.updateBottombar(mMusicCtrl.getCurrentMusic());
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Music> getMusics() {
        return mMusics;
    }

    /**
     * Null until the service is bound.
     */
    public IMusicControl getMusicCtrl() {
        return mMusicCtrl;
    }

    /**
     * Stops the player when the deleted list is the one playing, since its songs are gone.
     */
    public void processMusicListDeleted(MusicListEntity entity) {
        // A playing list is identified by the string of its name's hashCode; for example, the name
        // "a" has hashCode 97 and is stored as "97".
        if (mMusicCtrl != null && mMusicCtrl.getMusicPlay() != null
                && TextUtils.equals(mMusicCtrl.getMusicPlay().musicList, String.valueOf(entity.listName.hashCode()))) {
            mMusicCtrl.stop();
            mMusicCtrl.playingListEmpty();
            // A null list clears the bottom bar.
            mBottomPlayHelper.processBottombar(null, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the permissions were denied the service was never bound, and unbindService throws for
        // a connection that isn't bound.
        try {
            unbindService(mConn);
        } catch (Exception e) {
        }
    }
}
