/*
 * Base RecyclerView adapter over a list of items. Subclasses supply the row layout and the
 * binding. Each bound row's root view forwards clicks, with the row's position, to an optional
 * subclass listener and then to a listener set from outside.
 */
package com.velvador.musicplayer.view.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class MRVAdapter<D> extends RecyclerView.Adapter<MRVHolder> {
    protected Context mContext;
    protected List<D> mDatas;
    private MRecyclerView.OnItemClickListener mItemListener;

    public MRVAdapter(Context context, List<D> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public MRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the single layout from getLayoutId, whatever the viewType.
        View v = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
        return new MRVHolder(v);
    }

    @Override
    public void onBindViewHolder(MRVHolder holder, final int position) {
        // Hook for subclasses. When both listeners exist, this one is called before the one passed
        // to setOnItemClickListener.
        final MRecyclerView.OnItemClickListener listener = getItemClickListener();
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is captured when the row is bound, so it stays as it was at that
                    // moment until the row is bound again.
                    listener.onItemClick(v, position);
                }
                if (mItemListener != null) {
                    mItemListener.onItemClick(v, position);
                }
            }
        });
        bindDataToView(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    public abstract void bindDataToView(MRVHolder holder, int position);

    public abstract int getLayoutId();

    public MRecyclerView.OnItemClickListener getItemClickListener() {
        return null;
    }

    public void setOnItemClickListener(MRecyclerView.OnItemClickListener listener) {
        mItemListener = listener;
    }
}
