/*
 * Shows a string list in a RecyclerView inside a SwipeRefreshLayout, with the layout manager
 * chosen by flag. onCreateView inflates and keeps the root view; onActivityCreated then looks up
 * both widgets from it, so it depends on inflation having run first. A pull to refresh waits one
 * second, stops the spinner and, except in staggered mode, prepends a random "newN" entry to the
 * adapter's data. Item clicks and long clicks each show a snackbar.
 */
package com.velvador.musicplayer.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvador.musicplayer.R;
import com.velvador.musicplayer.adapter.MyRecyclerViewAdapter;
import com.velvador.musicplayer.utils.SnackbarUtil;

/**
 * 音乐list
 */
public class MyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, MyRecyclerViewAdapter.OnItemClickListener {

	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private MyRecyclerViewAdapter mRecyclerViewAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	private View mView;

	// 0.垂直方向的LinearLayout，1.水平方向的LinearLayout，2.垂直方向的GridLayout，3. 水平方向的GridLayout，4.StaggeredGrid
	private int flag = 0;
	/**
	 * These values match the flag numbering in the comment above.
	 */
	private static final int VERTICAL_LIST = 0;
	private static final int HORIZONTAL_LIST = 1;
	private static final int VERTICAL_GRID = 2;
	private static final int HORIZONTAL_GRID = 3;
	private static final int STAGGERED_GRID = 4;

	/**
	 * Number of columns, or rows when horizontal, for the grid and staggered layouts.
	 */
	private static final int SPAN_COUNT = 2;

	/**
	 * The framework recreates fragments through this public no-argument constructor.
	 */
	public MyFragment() {
		// need a empty constructor for Fragment
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to container itself.
		mView = inflater.inflate(R.layout.fragment_music, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mSwipeRefreshLayout = mView.findViewById(R.id.id_swiperefreshlayout);
		mRecyclerView = mView.findViewById(R.id.id_recyclerview);
		// Must follow the lookups above, since configRecyclerView uses mRecyclerView.
		configRecyclerView();
		mSwipeRefreshLayout.setColorSchemeResources(R.color.main_blue_light, R.color.main_blue_dark);
		mSwipeRefreshLayout.setOnRefreshListener(this);
	}

	private void configRecyclerView() {
		// 设置布局管理器
		switch (flag) {
		// flag is private and only set to 0 at its declaration, so this vertical list branch is
		// the one taken.
		case VERTICAL_LIST:
			mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
			break;
		case HORIZONTAL_LIST:
			mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
			break;
		case VERTICAL_GRID:
			mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT, GridLayoutManager.VERTICAL, false);
			break;
		case HORIZONTAL_GRID:
			mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT, GridLayoutManager.HORIZONTAL, false);
			break;
		case STAGGERED_GRID:
			// The staggered layout takes no context and is fixed to vertical orientation.
			mLayoutManager = new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
			break;
		}
		// In staggered mode no adapter is created and mRecyclerViewAdapter stays null; onRefresh
		// checks the same condition before touching it.
		if (flag != STAGGERED_GRID) {
			mRecyclerViewAdapter = new MyRecyclerViewAdapter(getActivity());
			mRecyclerViewAdapter.setOnItemClickListener(this);
			mRecyclerView.setAdapter(mRecyclerViewAdapter);
		}
		mRecyclerView.setLayoutManager(mLayoutManager);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The Handler binds to the calling thread, which is the main thread for this UI callback;
		// the runnable runs after 1000 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(false);
				// Math.random() is below 1, so temp is 0 to 9; e.g. 0.73 * 10 = 7.3 truncates to
				// 7, giving "new7".
				int temp = (int)(Math.random() * 10);
				// 注意：瀑布流模式不支持动态添加
				if (flag != STAGGERED_GRID) {
					// Inserting at index 0 puts the new entry at the top, and notifyDataSetChanged
					// rebinds the whole list.
					mRecyclerViewAdapter.mDatas.add(0, "new" + temp);
					mRecyclerViewAdapter.notifyDataSetChanged();
				}
			}
		}, 1000);
	}

	@Override
	public void onItemClick(View view, int position) {
		// position is ignored, so every item shows the same message.
		SnackbarUtil.show(mRecyclerView, "clicked ", false);

	}

	@Override
	public void onItemLongClick(View view, int position) {
		SnackbarUtil.show(mRecyclerView, "long clicked", false);
	}
}
