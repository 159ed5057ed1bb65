/*
 * Shows each string of mDatas as one row, inflating item_my_recycler and using the row's root view
 * as its TextView. Taps and long taps go to the single listener set with setOnItemClickListener,
 * together with the row's position.
 */
package com.velvador.musicplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvador.musicplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One text row per string in mDatas, which starts empty.
 */
public class MyRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and edited directly by callers, who must notify the adapter after a change because
     * getItemCount reads its size.
     */
    public List<String> mDatas = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public MyRecyclerViewAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // onBindViewHolder casts the row root to TextView, so the layout's root has to be a
        // TextView.
        View view = mLayoutInflater.inflate(R.layout.item_my_recycler, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mDatas.get(position));
        if (mOnItemClickListener != null) {
            // Handlers are attached only while a listener is set, and each one captures the
            // position the row had when it was bound.
            holder.itemView.setOnClickListener(view -> mOnItemClickListener.onItemClick(holder.itemView, position));
            holder.itemView.setOnLongClickListener(view -> {
                mOnItemClickListener.onItemLongClick(holder.itemView, position);
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
