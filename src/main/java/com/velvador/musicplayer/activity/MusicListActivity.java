/*
 * Shows the songs of one saved playlist passed in by intent, and lets the user add songs through a
 * selection screen, delete them through a bottom popup with a confirmation dialog, or open the
 * play screen at a chosen song. onCreate reads the playlist and the current playing info and
 * builds the list view. loadMusics then queries the stored songs on the work handler and, back on
 * the main thread, fills mMusics and binds MusicService with it. mMusics is the one list shared by
 * the adapter, the service intent, the play-screen intent and the count and icon written back into
 * the playlist. Leaving through the back menu or the back key saves that count and icon and
 * returns the playlist as the result.
 */
package com.velvador.musicplayer.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velvador.musicplayer.R;
import com.velvador.musicplayer.adapter.MusicListAdapter;
import com.velvador.musicplayer.constants.Constants;
import com.velvador.musicplayer.constants.Path;
import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.entity.MusicListEntity;
import com.velvador.musicplayer.entity.MusicPlay;
import com.velvador.musicplayer.interfaces.IMusicControl;
import com.velvador.musicplayer.interfaces.PlayControlAdapter;
import com.velvador.musicplayer.manager.MusicListManager;
import com.velvador.musicplayer.manager.MusicManager;
import com.velvador.musicplayer.service.MusicService;
import com.velvador.musicplayer.utils.MusicUtil;
import com.velvador.musicplayer.view.BottomPopupwindow;
import com.torridex.commonlib.ViewUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicListActivity extends BaseActivity implements MusicListAdapter.OnItemClickListener {

    /**
     * Playlist received by intent; its number and iconPath are updated in place and it is returned
     * as the activity result.
     */
    private MusicListEntity mMusicListEntity;
    /**
     * The same instance backs the adapter, so every change here must be followed by
     * notifyDataSetChanged to show up.
     */
    private List<Music> mMusics;
    private MusicListAdapter mMusicListAdapter;
    private RecyclerView mRecyclerView;
    private Paint mPaint;
    private BottomPopupwindow mWindow;
    private String mMusicBelongTo;
    private MusicListManager mMusicListManager;
    /**
     * Keyed by the hash of the list name, and used for every song query, insert and delete of this
     * playlist.
     */
    private MusicManager mMusicManager;
    private MusicPlay mMusicPlay;
    /**
     * Stays null until the service connects; the delete handler checks for this before talking to
     * the service.
     */
    private IMusicControl mMusicCtrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_color));
        }
        Intent intent = getIntent();
        // Without the music_list extra nothing below runs, so the screen stays empty and the
        // managers, adapter and popup stay null.
        if (intent != null) {
            Serializable musicListObject = intent.getSerializableExtra(Constants.KEY_MUSIC_LIST);
            if (musicListObject != null) {
                mMusicPlay = (MusicPlay) intent.getSerializableExtra(Constants.KEY_PLAYING_INFO);
                mMusicListEntity = (MusicListEntity) musicListObject;
                mMusicListManager = new MusicListManager();

                TextView topNavTitle = ViewUtil.findView(this, R.id.id_top_nav_title);
                topNavTitle.setVisibility(View.VISIBLE);
                // The liked-songs list shows a string resource as its title, while other lists
                // show their stored name.
                topNavTitle.setText(TextUtils.equals(mMusicListEntity.listName, Constants.LIKE_MUSIC_LIST) ? getResources().getString(R.string.like_music_list) : mMusicListEntity.listName);
                // The back menu saves the result before finishing, the same as onBackPressed, so
                // both exits return the updated playlist.
                mBackMenu = ViewUtil.getTopNavView(this, R.id.id_top_nav_menu_back, v -> {
                    prepareReturnData();
                    finish();
                });
                mBackMenu.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
                // Opens the song picker; its picks come back in onActivityResult under
                // MUSIC_SELECT_RESULTCODE.
                mTopRight1 = ViewUtil.getTopNavView(this, R.id.id_top_nav_right_1, v -> {
                    Intent selectIntent = new Intent(MusicListActivity.this, SelectMusicActivity.class);
                    startActivityForResult(selectIntent, Constants.MUSIC_SELECT_REQUESTCODE);
                });
                mTopRight1.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_white_24dp));

                // Paint shared by the divider decoration below.
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setColor(Color.parseColor("#88cccccc"));
                mMusics = new ArrayList<>();
                mMusicListAdapter = new MusicListAdapter(this, mMusics);
                mMusicListAdapter.setOnItemClickListener(this);
                mRecyclerView = ViewUtil.findView(this, R.id.id_music_list);
                mRecyclerView.setAdapter(mMusicListAdapter);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                // Draws a 2px divider line below each item
                mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                        super.onDraw(c, parent, state);
                        int left = parent.getPaddingLeft();
                        int right = parent.getWidth() - parent.getPaddingRight();
                        final int childCount = parent.getChildCount();
                        if (childCount == 0) {
                            return;
                        }
                        for (int i = 0; i < childCount; i++) {
                            final View child = parent.getChildAt(i);
                            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                            // Each divider starts at the child's bottom edge plus its bottom
                            // margin; a child ending at 200 with margin 0 gets a bar from 200 to
                            // 202.
                            final int top = child.getBottom() + params.bottomMargin;
                            final int bottom = top + 2;
                            c.drawRect(left, top, right, bottom, mPaint);
                        }
                    }
                });
                // Loading is asynchronous, and the service is bound only after it finishes.
                loadMusics(mMusicListEntity);
                View view = View.inflate(this, R.layout.bottom_activity_popup_music_list, null);
                // One popup is built here and reused for every song clicked in processItemClicked.
                mWindow = new BottomPopupwindow(view);
            }
        }
    }

    /**
     * Gives the service the songs loaded so far, -1 rather than a list position, and the playing
     * info received by intent.
     */
    private void bindMusicService() {
        Intent intent = new Intent(this, MusicService.class);
        // mMusics is an ArrayList, so the cast to Serializable holds.
        intent.putExtra(Constants.KEY_MUSICS, (Serializable) mMusics);
        intent.putExtra(Constants.KEY_INDEX, -1);
        intent.putExtra(Constants.KEY_PLAYING_INFO, mMusicPlay);
        bindService(intent, mConn, BIND_AUTO_CREATE);
    }

    /**
     * Keeps the binder as IMusicControl and listens only for list changes, storing the newest
     * MusicPlay; a disconnect changes nothing, so mMusicCtrl keeps its last value.
     */
    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mMusicCtrl = (IMusicControl) service;
            mMusicCtrl.registerCtrlListener(new PlayControlAdapter() {
                @Override
                public void onMusicListChanged(List<Music> musics, int index, MusicPlay musicPlay) {
                    mMusicPlay = musicPlay;
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws when nothing was bound, as happens when the intent had no
            // "music_list" extra or destruction comes before the loaded songs are bound.
            unbindService(mConn);
        } catch (Exception e) {}
    }

    private void loadMusics(MusicListEntity musicListEntity) {
        // The key is the decimal hash of the list name, e.g. "abc" gives "96354"; onItemClick
        // builds the same key for MusicPlay.musicList.
        String name = String.valueOf(musicListEntity.listName.hashCode());
        mMusicManager = new MusicManager(name);
        App.sWorkHandler.post(() -> {
            List<Music> musics = mMusicManager.queryAll();
            // The list is changed and the service bound on the main thread, and not once the
            // screen is destroyed.
            App.sMainHandler.post(() -> {
                if (isDestroyed()) {
                    return;
                }
                // Both branches bind the service, so a null or empty result still binds it with an
                // empty list.
                if (musics != null && musics.size() > 0) {
                    // Entries equal to the loaded ones, as judged by Music.equals, are removed
                    // first, so a reload moves them to the end rather than adding them twice.
                    mMusics.removeAll(musics);
                    mMusics.addAll(musics);
                    mMusicListAdapter.notifyDataSetChanged();
                    bindMusicService();
                } else {
                    bindMusicService();
                }
            });
        });
    }

    /**
     * Reads artwork for each song on the calling thread, then posts the adapter refresh to the
     * main thread.
     */
    private void loadMusicIcon() {
        for (Music music : mMusics) {
            music.sb = MusicUtil.getArtworkFromFile(this, music.id, music.albumId);
        }
        App.sMainHandler.post(() -> mMusicListAdapter.notifyDataSetChanged());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked songs are merged with the same remove-then-add step as loadMusics; the database
        // insert runs on the work handler while the count and icon are updated at once.
        if (resultCode == Constants.MUSIC_SELECT_RESULTCODE) {
            Serializable musics = data.getSerializableExtra(Constants.KEY_MUSICS);
            if (musics != null && musics instanceof List) {
                List<Music> selectedMusics = (List<Music>) musics;
                mMusics.removeAll(selectedMusics);
                mMusics.addAll(selectedMusics);
                App.sWorkHandler.post(() -> {
                    mMusicManager.addSet(selectedMusics);
                });
                mMusicListAdapter.notifyDataSetChanged();
                updateMusicListInfo();
            }
        }
    }

    /**
     * With 3 songs whose first musicId is 42, number becomes 3 and iconPath becomes
     * MUSIC_ICON_CACHE/42; an empty list gets an empty path. The result is saved through
     * MusicListManager.
     */
    private void updateMusicListInfo() {
        mMusicListEntity.number = mMusics.size();
        if (mMusics.size() > 0) {
            mMusicListEntity.iconPath = Path.MUSIC_ICON_CACHE + File.separator + mMusics.get(0).musicId;
        } else {
            mMusicListEntity.iconPath = "";
        }
        mMusicListManager.update(mMusicListEntity);
    }

    @Override
    public void onBackPressed() {
        prepareReturnData();
        super.onBackPressed();
    }

    /**
     * Must run before finish so that setResult reaches the caller; the saved number and iconPath
     * travel inside the returned entity.
     */
    private void prepareReturnData() {
        updateMusicListInfo();
        Intent intent = new Intent();
        intent.putExtra(Constants.KEY_MUSIC_LIST, mMusicListEntity);
        setResult(Constants.MUSIC_LIST_RESULTCODE, intent);
    }
    /**
     * Puts the song's title in the popup, replaces the delete button's listener with one bound to
     * this song, and shows the popup at the bottom of the list.
     */
    public void processItemClicked(Music music) {
        TextView title = ViewUtil.findView(mWindow.getRootView(), R.id.id_bottom_popup_title);
        title.setText("歌曲: " + music.title);
        TextView delete = ViewUtil.findView(mWindow.getRootView(), R.id.id_bottom_popup_delete);
        delete.setOnClickListener(view -> {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MusicListActivity.this, R.style.Theme_AlertDialog);
            builder.setTitle("温馨提示");
            builder.setMessage("确定要删除歌曲:" + music.title + " ?");
            builder.setPositiveButton("确定", (dialogInterface, i) -> {
                // Removes the song from memory and from the store, then updates and saves the
                // playlist info before refreshing the list.
                mMusics.remove(music);
                mMusicManager.delete(music);
                updateMusicListInfo();
                App.sMainHandler.post(()-> mMusicListAdapter.notifyDataSetChanged());
                mWindow.dismiss();
                if (mMusicCtrl != null) {
                    // Points the playing info at the deleted song so the service can check whether
                    // it is playing this list; only then is the song removed from the service's
                    // queue.
                    mMusicPlay.musicPath = music.path;
                    if (mMusicCtrl.isPlayingCurrentList(mMusicPlay)) {
                        mMusicCtrl.removeMusic(music);
                    }
                }
            });
            builder.setNegativeButton("取消", (dialogInterface, i) -> {});
            builder.show();
        });
        // Elevation is set on each show, just before the popup appears at the bottom.
        mWindow.setElevation(8f);
        mWindow.showAtLocation(mRecyclerView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(MusicListActivity.this, PlayActivity.class);
        intent.putExtra(Constants.KEY_INDEX, position);
        intent.putExtra(Constants.KEY_MUSICS, (Serializable) mMusics);
        if (mMusicPlay == null) {
            mMusicPlay = new MusicPlay();
        }
        mMusicPlay.musicList = String.valueOf(mMusicListEntity.listName.hashCode());
        mMusicPlay.musicPath = mMusics.get(position).path;
        intent.putExtra(Constants.KEY_PLAYING_INFO, mMusicPlay);
        intent.putExtra(Constants.KEY_START_FROM, Constants.VAL_MUSIC_FRAGMENT);
        startActivityForResult(intent, Constants.MUSIC_REQUESTCODE);
    }

    /**
     * Long clicks do nothing here.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }
}
