/*
 * Shows songs in a checkable list and returns the checked ones to the caller. onCreate sets up the
 * top bar, the list and its divider, then fills mDatas either from the song list in the intent or
 * from storage on a background thread. The confirm control collects the songs whose checked field
 * is set. If there are any, it sets them as the result with MUSIC_SELECT_RESULTCODE and finishes;
 * otherwise it shows a snackbar and the screen stays open.
 */
package com.velvador.musicplayer.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velvador.musicplayer.R;
import com.velvador.musicplayer.adapter.MusicFragmentAdapter;
import com.velvador.musicplayer.adapter.MusicSelectAdapter;
import com.velvador.musicplayer.constants.Constants;
import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.utils.MusicUtil;
import com.velvador.musicplayer.utils.SnackbarUtil;
import com.torridex.commonlib.ViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectMusicActivity extends BaseActivity implements MusicFragmentAdapter.OnItemClickListener {

    /**
     * This list is handed to the adapter when the adapter is created, and the shown code changes
     * it only in place, with removeAll and addAll followed by notifyDataSetChanged.
     */
    private List<Music> mDatas;
    private RecyclerView mRecyclerView;
    private MusicSelectAdapter mMusicAdapter;
    private Paint mPaint;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_music);

        // The status-bar colour is set only from Lollipop on, the first level where
        // Window.setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_color));
        }

        mBackMenu = ViewUtil.getTopNavView(this, R.id.id_top_nav_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mBackMenu.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        mTopRight1 = ViewUtil.getTopNavView(this, R.id.id_top_nav_right_1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelectedMusics never returns null, so an empty list is what leads to the
                // snackbar branch.
                List<Music> selectedMusics = getSelectedMusics();
                if (selectedMusics != null && selectedMusics.size() > 0) {
                    Intent data = new Intent();
                    // The cast lets the List be stored as a Serializable extra, and the caller
                    // reads it from the result under KEY_MUSICS.
                    data.putExtra(Constants.KEY_MUSICS, (Serializable) selectedMusics);
                    setResult(Constants.MUSIC_SELECT_RESULTCODE, data);
                    finish();
                } else {
                    SnackbarUtil.show(mRecyclerView, "您未选择歌曲!", false);
                }
            }
        });
        mTopRight1.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_white_24dp));

        mRecyclerView = ViewUtil.findView(this, R.id.id_music_list);
        mDatas = new ArrayList<>();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#88cccccc"));
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mMusicAdapter = new MusicSelectAdapter(this, mDatas);
        mMusicAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mMusicAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The same divider as the search screen: a 2-pixel strip below each visible row, running
        // from the left padding to the right padding edge.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();

                int childCount = parent.getChildCount();
                if (childCount == 0) return;
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);

                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                            child.getLayoutParams();

                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + 2;

                    c.drawRect(left, top, right, bottom, mPaint);
                }
            }
        });

        Serializable temp = getIntent().getSerializableExtra(Constants.KEY_MUSICS);
        if (temp == null) {
            // Without a "musics" extra, songs are read from storage on a new thread. removeAll
            // before addAll keeps any song equal to a loaded one from appearing twice. The list is
            // changed and the adapter notified on the main thread.
            new Thread(() -> {
                List<Music> musics = MusicUtil.getMusicList(SelectMusicActivity.this, null);
                if (musics != null) {
                    App.sMainHandler.post(() -> {
                        mDatas.removeAll(musics);
                        mDatas.addAll(musics);
                        mMusicAdapter.notifyDataSetChanged();
                    });
                }
            }).start();
        } else {
            // When songs are passed in, they are shown at once on the main thread and storage is
            // not read.
            mDatas.addAll((List<Music>) temp);
            mMusicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects the songs whose checked field is set, in list order. If nothing is checked, or no
     * songs have loaded yet, it returns an empty list rather than null.
     */
    private List<Music> getSelectedMusics() {
        List<Music> retVal = new ArrayList<>();
        for (Music data : mDatas) {
            if (data.checked) {
                retVal.add(data);
            }
        }
        return retVal;
    }

    /**
     * Taps and long taps on items do nothing on this screen.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}
