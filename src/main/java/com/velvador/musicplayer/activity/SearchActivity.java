/*
 * Searches a song list by title and artist each time the text changes or the search control is
 * tapped, shows the ranked hits, and opens the player when a hit is tapped. onCreate gets the
 * songs from the intent or loads them from storage, then wires up the result list, its divider and
 * the listeners. doSearch rebuilds mSearchedMusics in a fixed order: whole-text title hits,
 * whole-text artist hits, single-character hits, then a sort by match level. That list is handed
 * to the adapter once, and every search clears and refills it in place before notifying the
 * adapter.
 */
package com.velvador.musicplayer.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvador.musicplayer.R;
import com.velvador.musicplayer.adapter.MusicFragmentAdapter;
import com.velvador.musicplayer.constants.Constants;
import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.entity.MusicPlay;
import com.velvador.musicplayer.utils.MusicUtil;
import com.velvador.musicplayer.view.rv.MRecyclerView;
import com.torridex.commonlib.ViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchActivity extends BaseActivity implements TextWatcher, MusicFragmentAdapter.OnItemClickListener {
    private EditText mSearchContent;
    private View mSearch;
    private MRecyclerView mSearchList;
    private TextView mEmptyView;

    /**
     * mMusics holds the songs that are searched and passed on to the player; mSearchedMusics holds
     * copies of the matching songs, each tagged with a match level and the text that matched.
     */
    private List<Music> mMusics, mSearchedMusics;
    private MusicFragmentAdapter mAdapter;
    private Paint mPaint;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        getWindow().setStatusBarColor(getResources().getColor(R.color.main_color));

        // Created before the adapter is built, because the adapter receives this list only once
        // and every search refills that same object.
        mSearchedMusics = new ArrayList<>();
        Serializable temp = getIntent().getSerializableExtra(Constants.KEY_MUSICS);
        // With no songs in the intent, or an empty list, songs are loaded from storage instead,
        // and mMusics stays a fresh empty list until that load posts its result.
        if (temp == null) {
            loadSdcardMusicFiles();
        } else if (temp instanceof List) {
            mMusics = (List<Music>) temp;
            if (mMusics.size() <= 0) {
                loadSdcardMusicFiles();
            }
        }

        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(Color.parseColor("#88cccccc"));
        }
        mAdapter = new MusicFragmentAdapter(this, mSearchedMusics);
        mAdapter.setOnItemClickListener(this);
        mSearchList = ViewUtil.findView(this, R.id.id_search_result);
        mSearchList.setAdapter(mAdapter);
        mSearchList.setLayoutManager(new LinearLayoutManager(this));
        // Draws a 2-pixel divider under each visible row, spanning the list's width inside its
        // padding; for a row whose bottom is at 120 with no bottom margin, the strip covers y 120
        // to 122.
        mSearchList.addItemDecoration(new RecyclerView.ItemDecoration() {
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

        findViewById(R.id.id_top_nav_menu_back).setOnClickListener(view -> finish());

        mSearchContent = ViewUtil.findView(this, R.id.id_top_nav_search);
        mSearch = ViewUtil.findView(this, R.id.id_top_nav_right_1);
        mEmptyView = ViewUtil.findView(this, R.id.id_search_empty_view);

        // The search control and every text change both run the same full search.
        mSearch.setOnClickListener(view -> doSearch());

        mSearchContent.addTextChangedListener(this);
    }

    private void loadSdcardMusicFiles() {
        // The songs are read on App.sWorkHandler and handed to mMusics on the main thread; until
        // then a search runs over an empty list.
        mMusics = new ArrayList<>();
        App.sWorkHandler.post(() -> {
            List<Music> musics = MusicUtil.getMusicList(SearchActivity.this, null);
            // Posting back means mMusics is only reassigned on the main thread, which is the same
            // thread that runs doSearch and onItemClick.
            App.sMainHandler.post(() -> mMusics = musics);
        });
    }

    /**
     * Clears the old hits and adds matches pass by pass before sorting. With empty text,
     * internalSearchWhole shows the empty view and adds nothing, and the single pass has no
     * characters to try, so the empty view is shown again at the end.
     */
    private void doSearch() {
        mSearchedMusics.clear();
        doSearchWhole();
        doSearchSingle();
        reSortSearched();

        if (mSearchedMusics.size() > 0) {
            searchCatched();
        } else {
            searchEmpty();
        }
    }

    private void doSearchWhole() {
        internalSearchWhole(Constants.SEARCH_TITLE);
        internalSearchWhole(Constants.SEARCH_ARTIST);
    }

    private void doSearchSingle() {
        internalSearchSingle(Constants.SEARCH_TITLE);
        internalSearchSingle(Constants.SEARCH_ARTIST);
    }

    // searchType: 10 = title, 11 = artist
    private void internalSearchWhole(int searchType) {
        String searchText = mSearchContent.getText().toString();
        if (TextUtils.isEmpty(searchText)) {
            searchEmpty();
            return;
        }
        // Matching ignores case: this text is lower-cased here, and catchedTitle and catchedArtist
        // lower-case the title or artist before calling contains.
        searchText = searchText.toLowerCase();
        boolean catched;
        for (Music music : mMusics) {
            catched = false;
            if (searchType == Constants.SEARCH_TITLE) {
                catched = catchedTitle(music, searchText);
            } else if (searchType == Constants.SEARCH_ARTIST) {
                catched = catchedArtist(music, searchText);
            }

            if (catched) {
                // The level and matched text are set on the object returned by copy(), not on the
                // entry in mMusics.
                music = music.copy();
                music.searchMatchLevel = Constants.LEVEL_WHOLE;
                music.searchMatchString = searchText;
                mSearchedMusics.add(music);
            }
        }
    }

    // Matches single characters of the search text, ranked below whole-text matches
    private void internalSearchSingle(int searchType) {
        String searchText = mSearchContent.getText().toString().toLowerCase();
        char[] pieces = searchText.toCharArray();
        boolean catched;
        // For each song, the characters of the text are tried in order until one is found in the
        // artist, and that character alone decides the song. Songs already in mSearchedMusics,
        // found by List.contains and so by Music.equals, are skipped.
        for (Music music : mMusics) {
            for (char piece : pieces) {
                catched = false;
                String pieceText = Character.toString(piece);
                if (mSearchedMusics.contains(music)) {
                    break;
                }
                // For the text "ab" and a song with artist "Bob" and title "Abc": 'a' is not in
                // "bob" but 'b' is, and in the title pass "abc" contains 'b', so a LEVEL_SINGLE
                // copy with match string "b" is added.
                if (catchedArtist(music, pieceText)) {
                    if (searchType == Constants.SEARCH_TITLE) {
                        catched = catchedTitle(music, pieceText);
                    } else if (searchType == Constants.SEARCH_ARTIST) {
                        catched = catchedArtist(music, pieceText);
                    }
                    if (catched) {
                        music = music.copy();
                        music.searchMatchLevel = Constants.LEVEL_SINGLE;
                        music.searchMatchString = pieceText;
                        mSearchedMusics.add(music);
                    }
                    // This break ends the loop for the song after the first character that hits
                    // the artist, whether or not a copy was added.
                    break;
                }
            }
        }
    }

    private void reSortSearched() {
        // Higher searchMatchLevel comes first. Collections.sort is stable, so entries with equal
        // levels keep the order they were added in, with title hits ahead of artist hits.
        Collections.sort(mSearchedMusics, (o1, o2) -> {
            if (o1.searchMatchLevel > o2.searchMatchLevel) {
                return -1;
            } else if (o1.searchMatchLevel < o2.searchMatchLevel) {
                return 1;
            }
            return 0;
        });
    }

    /**
     * Hides the list, shows the empty view and drops all hits, so the adapter is notified with no
     * rows.
     */
    private void searchEmpty() {
        mSearchList.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mSearchedMusics.clear();
        mAdapter.notifyDataSetChanged();
    }

    private void searchCatched() {
        mSearchList.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Substring test on the title, ignoring case, where a null title never matches. A hit also
     * sets searchFrom on the object passed in, which during a search is the entry from mMusics
     * rather than a copy.
     */
    private boolean catchedTitle(Music music, String searchText) {
        boolean reach = false;
        if (music.title != null && music.title.toLowerCase().contains(searchText)) {
            reach = true;
            music.searchFrom = Constants.SEARCH_FROM_TITLE;
        }
        return reach;
    }

    /**
     * The same test on the artist: a null artist never matches, and a hit sets searchFrom to
     * SEARCH_FROM_ARTIST on the object passed in.
     */
    public boolean catchedArtist(Music music, String searchText) {
        boolean reach = false;
        if (music.artist != null && music.artist.toLowerCase().contains(searchText)) {
            reach = true;
            music.searchFrom = Constants.SEARCH_FROM_ARTIST;
        }
        return reach;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Every change to the text reruns the whole search over mMusics.
        doSearch();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the player with the whole mMusics list and the tapped song's position in it. That
        // position comes from indexOf, so it depends on Music.equals between the stored copy and
        // the entries, and it is -1 when no entry is equal. The MusicPlay marks the list as
        // VAL_SDCARD and carries the song's path.
        Intent intent = new Intent(this, PlayActivity.class);
        Music thisMusic = mSearchedMusics.get(position);
        int index = mMusics.indexOf(thisMusic);
        intent.putExtra(Constants.KEY_INDEX, index);
        intent.putExtra(Constants.KEY_MUSICS, (Serializable) mMusics);
        MusicPlay mp = new MusicPlay();
        mp.musicList = Constants.VAL_SDCARD;
        mp.musicPath = thisMusic.path;
        intent.putExtra(Constants.KEY_PLAYING_INFO, mp);
        intent.putExtra(Constants.KEY_START_FROM, Constants.VAL_MUSIC_FRAGMENT);
        startActivityForResult(intent, Constants.MUSIC_REQUESTCODE);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}
