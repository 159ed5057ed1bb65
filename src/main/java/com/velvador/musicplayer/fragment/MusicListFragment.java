/*
 * Shows the saved playlists in a RecyclerView and lets the user open, create, rename and delete
 * them through an adapter and a reusable bottom popup. onCreate loads the lists on a background
 * thread and merges them on the handler thread, inserting the built-in like list if the store
 * lacks it. Each list's songs live in a separate database whose file name is the decimal hash code
 * of the list name under Path.MUSIC_LISTS. Rename and delete therefore move or remove that file
 * together with its -shm and -wal companions, and both operations refuse the like list.
 * onMusicLiked and onMusicUnliked keep the like list's song count in step and persist it through
 * MusicListManager.
 */
package com.velvador.musicplayer.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velvador.musicplayer.R;
import com.velvador.musicplayer.activity.App;
import com.velvador.musicplayer.activity.MainActivity;
import com.velvador.musicplayer.activity.MusicListActivity;
import com.velvador.musicplayer.adapter.MusicListFragmentAdapter;
import com.velvador.musicplayer.constants.Constants;
import com.velvador.musicplayer.constants.Path;
import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.entity.MusicListEntity;
import com.velvador.musicplayer.entity.MusicPlay;
import com.velvador.musicplayer.interfaces.IMusicControl;
import com.velvador.musicplayer.interfaces.IMusicListAddListener;
import com.velvador.musicplayer.manager.MusicListManager;
import com.velvador.musicplayer.manager.MusicManager;
import com.velvador.musicplayer.utils.DBFileHelper;
import com.velvador.musicplayer.utils.SnackbarUtil;
import com.velvador.musicplayer.view.BottomPopupwindow;
import com.torridex.commonlib.ViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MusicListFragmentAdapter.OnItemClickListener, IMusicListAddListener {


    private static final String TAG = "LoveMusic";
    private IMusicControl mMusicControl;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MusicListFragmentAdapter mMusicAdapter;
    private List<MusicListEntity> mMusicLists;
    private Paint mPaint;
    private MusicListManager mMLManager;
    private View mView;
    private BottomPopupwindow mWindow;
    private MainActivity mMainActivity;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMLManager = new MusicListManager();
        mMainActivity = (MainActivity) getActivity();
        mMusicLists = new ArrayList<>();
        mMusicAdapter = new MusicListFragmentAdapter(getActivity(), mMusicLists, this);
        mMusicAdapter.setOnItemClickListener(this);

        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Semi-transparent grey used only by the divider decoration added in onCreateView.
            mPaint.setColor(Color.parseColor("#88cccccc"));
        }
        // The query runs off the main thread. The list and the adapter are only changed through
        // mHandler.
        new Thread(() -> {
            List<MusicListEntity> musicLists = mMLManager.queryAll();
            mHandler.post(() -> {
                // This runs before the loaded lists are merged, so a newly created like list is
                // inserted at index 0. The loaded lists are then copied only if mMusicLists is
                // still empty here, which means addLikeMusicList inserted nothing.
                addLikeMusicList();

                if (mMusicLists.size() <= 0) {
                    mMusicLists.addAll(musicLists);
                }
                mMusicAdapter.notifyDataSetChanged();
            });
        }).start();
        View view = View.inflate(getActivity(), R.layout.bottom_popup_music_list, null);
        // The popup is built once and reused by every showOp call, which rebinds its title and
        // click listeners each time.
        mWindow = new BottomPopupwindow(view);
    }


    /**
     * Uses the Constants.LIKE_MUSIC_LIST key rather than the localized display name, so the stored
     * entry keeps a fixed name. The entry is written to the store and shown only when the manager
     * reports no list with that name.
     */
    private void addLikeMusicList() {
        MusicListEntity entity = new MusicListEntity();
        entity.listName = Constants.LIKE_MUSIC_LIST;
        entity.iconPath = "";
        if (!mMLManager.exists(entity)) {
            mMLManager.add(entity);
            mMusicLists.add(0, entity);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_music_list, container, false);
        mRecyclerView = mView.findViewById(R.id.id_recyclerview);
        mRecyclerView.setAdapter(mMusicAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Draws a 2-pixel divider under each visible child, spanning the parent width minus its
        // horizontal padding. Example: a child with bottom 120 and bottomMargin 4 gets a strip
        // from y=124 to y=126.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                int childCount = parent.getChildCount();
                if (childCount == 0) {
                    return;
                }
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + 2;
                    c.drawRect(left, top, right, bottom, mPaint);
                }
            }
        });

        mSwipeRefreshLayout = mView.findViewById(R.id.id_swiperefreshlayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.main_blue_light, R.color.main_blue_dark);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh is disabled; if it is re-enabled, onRefresh only stops the spinner and
        // reloads nothing.
        mSwipeRefreshLayout.setEnabled(false);

        // The adapter may already hold data posted by the background load in onCreate, so the new
        // view is told to redraw.
        mMusicAdapter.notifyDataSetChanged();

        return mView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public IMusicControl getMusicControl() {
        return mMusicControl;
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onItemClick(View view, int position) {
        // MusicListActivity receives the chosen list, every song held by MainActivity, and a
        // MusicPlay whose musicList is the hash-code key that names this list's database file. Its
        // result returns under MUSIC_LIST_REQUESTCODE.
        Intent intent = new Intent(getActivity(), MusicListActivity.class);
        MusicListEntity entity = mMusicLists.get(position);
        intent.putExtra(Constants.KEY_MUSIC_LIST, entity);
        intent.putExtra(Constants.KEY_MUSICS, (Serializable) mMainActivity.getMusics());
        MusicPlay play = new MusicPlay();
        play.musicList = String.valueOf(entity.listName.hashCode());
        intent.putExtra(Constants.KEY_PLAYING_INFO, play);
        startActivityForResult(intent, Constants.MUSIC_LIST_REQUESTCODE);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onMusicListAdd(String name) {
        // Only empty input is rejected here; duplicate names are detected later by the manager's
        // add callback.
        if (TextUtils.isEmpty(name)) {
            SnackbarUtil.show(mView, "名字不能是空", false);
        } else {
            addMusicList(name);
        }
    }

    private void addMusicList(String name) {
        // Compares against the localized like-list name, so typing the display name of the default
        // list is refused without touching the store.
        if (TextUtils.equals(name, getActivity().getResources().getString(R.string.like_music_list))) {
            mWindow.dismiss();
            SnackbarUtil.show(mView, "已经有啦，这个是默认的哦", false);
        } else {
            final MusicListEntity musicListEntity = new MusicListEntity();
            // The creation time in milliseconds serves as both the id and createTime.
            musicListEntity.id = System.currentTimeMillis();
            musicListEntity.listName = name;
            musicListEntity.createdAuthor = "Default";
            musicListEntity.createTime = System.currentTimeMillis();
            musicListEntity.iconPath = "";
            // The result is handled on App.sMainHandler before the list and adapter change. A
            // false result is reported as an existing list, and nothing is added to mMusicLists.
            mMLManager.add(musicListEntity, result -> App.sMainHandler.post(() -> {
                if (result) {
                    SnackbarUtil.show(mView, "歌单已添加", false);
                    mMusicLists.add(musicListEntity);
                    mMusicAdapter.notifyDataSetChanged();
                } else {
                    SnackbarUtil.show(mView, "该歌单已经存在", false);
                }
            }));
        }
    }

    /**
     * position must be a valid index into mMusicLists. The like list's internal key is swapped for
     * its localized name for display. The delete and rename handlers compare that display name,
     * which is how the default list is protected from both.
     */
    public void showOp(int position) {
        final MusicListEntity musicListEntity = mMusicLists.get(position);
        TextView title = ViewUtil.findView(mWindow.getRootView(), R.id.id_bottom_popup_title);
        String listName = musicListEntity.listName;
        if (TextUtils.equals(listName, Constants.LIKE_MUSIC_LIST)) {
            listName = getActivity().getString(R.string.like_music_list);
        }
        title.setText("歌单: " + listName);
        final String finalListName = listName;
        TextView delete = ViewUtil.findView(mWindow.getRootView(), R.id.id_bottom_popup_delete);
        delete.setOnClickListener(view -> {
            if (TextUtils.equals(finalListName, getActivity().getResources().getString(R.string.like_music_list))) {
                mWindow.dismiss();
                SnackbarUtil.show(mView, "这个是默认的哦", false);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AlertDialog);
                builder.setTitle("温馨提示");
                builder.setMessage("确定要删除歌单:" + finalListName + " ?");
                builder.setPositiveButton("确定", (dialogInterface, i) -> {
                    // Order of removal: memory, then the store entry, then the list's song
                    // database through MusicManager, then the main, -shm and -wal files keyed by
                    // the name's hash code. MainActivity is told last so it can react to the loss
                    // of a list it may be using.
                    mMusicLists.remove(musicListEntity);
                    mMLManager.delete(musicListEntity);

                    String dbName = String.valueOf(musicListEntity.listName.hashCode());
                    // delete music db
                    MusicManager musicManager = new MusicManager(dbName);
                    musicManager.dropDB();

                    DBFileHelper.deleteDBFromSdcard(Path.MUSIC_LISTS, dbName);
                    DBFileHelper.deleteDBFromSdcard(Path.MUSIC_LISTS, dbName + "-shm");
                    DBFileHelper.deleteDBFromSdcard(Path.MUSIC_LISTS, dbName + "-wal");
                    App.sMainHandler.post(() -> mMusicAdapter.notifyDataSetChanged());
                    mMainActivity.processMusicListDeleted(musicListEntity);


                });
                builder.setNegativeButton("取消", (dialog, which) -> {
                });
                builder.show();
                mWindow.dismiss();
            }
        });
        TextView rename = ViewUtil.findView(mWindow.getRootView(), R.id.id_bottom_popup_rename);
        rename.setOnClickListener(v -> {
            if (TextUtils.equals(finalListName, getActivity().getResources().getString(R.string.like_music_list))) {
                mWindow.dismiss();
                SnackbarUtil.show(mView, "这个是默认的哦", false);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AlertDialog);
                View view = View.inflate(getActivity(), R.layout.dialog_music_list, null);
                EditText nameEdit = ViewUtil.findView(view, R.id.id_music_list_name);
                builder.setTitle("重命名");
                builder.setView(view);
                builder.setCancelable(false);
                builder.setPositiveButton("确定", (dialog, which) -> {
                    // Renaming is blocked while the current song plays from this list, because the
                    // list's database files are about to be renamed under it.
                    IMusicControl musicControl = mMainActivity.getMusicCtrl();
                    if (musicControl != null && musicControl.getCurrentMusic() != null) {
                        String playingListName = Integer.toString(musicListEntity.listName.hashCode());
                        MusicPlay play = new MusicPlay();
                        play.musicList = playingListName;
                        play.musicPath = musicControl.getCurrentMusic().path;
                        if (musicControl.isPlayingCurrentList(play)) {
                            SnackbarUtil.show(mView, "正在播放此列表,稍后再改吧", true);
                            return;
                        }
                    }
                    String name = nameEdit.getText().toString();
                    // An empty name closes the dialog without renaming and without any message.
                    if (!TextUtils.isEmpty(name)) {
                        MusicListEntity target = new MusicListEntity();
                        target.listName = name;
                        // As when adding, a name that another list has is refused: the two would
                        // share one database file.
                        if (mMLManager.exists(target)) {
                            SnackbarUtil.show(mView, "该歌单已经存在", false);
                            return;
                        }
                        // Example: a list named "ab" has hash code 97*31+98 = 3105, and renaming
                        // it to "b" (hash code 98) moves files 3105, 3105-shm and 3105-wal to 98,
                        // 98-shm and 98-wal. Hash codes can be negative, giving names such as
                        // "-42".
                        String originName = String.valueOf(musicListEntity.listName.hashCode());
                        String targetName = String.valueOf(name.hashCode());

                        DBFileHelper.renameDB(Path.MUSIC_LISTS, originName, targetName);
                        DBFileHelper.renameDB(Path.MUSIC_LISTS, originName + "-shm", targetName + "-shm");
                        DBFileHelper.renameDB(Path.MUSIC_LISTS, originName + "-wal", targetName + "-wal");

                        // The store is updated by old name before the in-memory entity takes the
                        // new name, since updateName needs the old name to find the record.
                        mMLManager.updateName(musicListEntity.listName, name);
                        musicListEntity.listName = name;
                        mMusicAdapter.notifyItemChanged(position);
                    }
                });
                builder.setNegativeButton("取消", (dialog, which) -> {
                });
                builder.show();
                mWindow.dismiss();
            }
        });
        TextView reicon = ViewUtil.findView(mWindow.getRootView(), R.id.id_bottom_popup_reicon);
        reicon.setOnClickListener(v -> SnackbarUtil.show(mWindow.getRootView(), "骚等，还没实现", false));
        // The popup is anchored to the bottom of this fragment's root view, so showOp must only be
        // called after onCreateView.
        mWindow.setElevation(8);
        mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Does nothing before onCreate has created the adapter. Matching uses MusicListEntity.equals,
     * and only number and iconPath are copied into the displayed entry. The incoming entity is
     * what gets persisted.
     */
    public void updateFragment(MusicListEntity e) {
        if (mMusicAdapter != null) {
            for (MusicListEntity entity : mMusicLists) {
                if (e.equals(entity)) {
                    entity.number = e.number;
                    entity.iconPath = e.iconPath;
                    mMLManager.update(e);
                }
            }

            mMusicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every entry named with the like-list key is incremented and saved; the Music argument does
     * not affect the count.
     */
    public void onMusicLiked(Music music) {
        if (mMusicLists != null) {
            for (MusicListEntity entity : mMusicLists) {
                if (TextUtils.equals(entity.listName, Constants.LIKE_MUSIC_LIST)) {
                    entity.number++;
                    mMLManager.update(entity);
                }
            }
        }
        if (mMusicAdapter != null) {
            mMusicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Mirrors onMusicLiked, decrementing the like list's count by one and saving each change.
     */
    public void onMusicUnliked(Music music) {
        if (mMusicLists != null) {
            for (MusicListEntity entity : mMusicLists) {
                if (TextUtils.equals(entity.listName, Constants.LIKE_MUSIC_LIST)) {
                    entity.number--;
                    mMLManager.update(entity);
                }
            }
        }
        if (mMusicAdapter != null) {
            mMusicAdapter.notifyDataSetChanged();
        }
    }

}
