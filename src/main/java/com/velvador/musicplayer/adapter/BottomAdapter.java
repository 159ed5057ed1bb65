/*
 * Feeds a RecyclerView with Music rows showing title and artist, and highlights the row equal to
 * the current track with the main color and a visible indicator. The caller supplies the list, the
 * current track and an optional click listener through setters. None of these setters notifies the
 * adapter, so the caller must refresh the RecyclerView after changing them.
 */
package com.velvador.musicplayer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvador.musicplayer.R;
import com.velvador.musicplayer.entity.Music;

import java.util.List;

public class BottomAdapter extends RecyclerView.Adapter<BottomHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Held by reference, not copied; getItemCount and binding read it directly, so it must not be
     * null.
     */
    private List<Music> mDatas;
    private Music mCurrentMusic;
    private OnItemClickListener mOnItemClickListener;


    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public BottomAdapter(Context mContext, List<Music> entities) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        mDatas = entities;
    }

    public void setMusics(List<Music> musics) {
        mDatas = musics;
    }

    @Override
    public BottomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_bottom_list, parent, false);
        //创建一个ViewHolder
        return new BottomHolder(view);
    }

    @Override
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    public void onBindViewHolder(BottomHolder holder, int position) {
        // The listener is read at bind time, so one set later reaches only rows bound afterwards;
        // the captured position is the bind-time one and can go stale if items move without a
        // rebind.
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(view -> {
                mOnItemClickListener.onItemClick(holder.itemView, position);
            });
        }
        // A null element leaves the recycled view's previous text and colors in place.
        Music entity = mDatas.get(position);
        if (entity != null) {
            holder.musicName.setText(entity.title);
            holder.musicAuthorName.setText(entity.artist);
            // Uses Music.equals. Non-matching rows are reset to item_title_color with an INVISIBLE
            // indicator, so a recycled view loses an earlier highlight while the indicator still
            // keeps its space.
            if (mCurrentMusic != null && entity.equals(mCurrentMusic)) {
                holder.musicAuthorName.setTextColor(mContext.getResources().getColor(R.color.main_color));
                holder.musicName.setTextColor(mContext.getResources().getColor(R.color.main_color));
                holder.musicIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.musicAuthorName.setTextColor(mContext.getResources().getColor(R.color.item_title_color));
                holder.musicName.setTextColor(mContext.getResources().getColor(R.color.item_title_color));
                holder.musicIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public interface OnItemClickListener {

        void onItemClick(View itemView, int position);
    }

    /**
     * Only stores the track; rows restyle when they are next bound.
     */
    public void setCurrentMusic(Music music) {
        mCurrentMusic = music;
    }
}
