/*
 * Binds a list of Music entries to RecyclerView rows that show the title, the duration in minutes,
 * the size in megabytes, the artist and the artwork. Row clicks and long clicks go to the
 * registered listener with the position the row was bound at. The "more" button passes the entity
 * itself to the activity's processItemClicked. Missing artwork is loaded on App.sWorkHandler and
 * cached on the entity's sb field. The row is then rebound through App.sMainHandler, and that
 * rebind finds sb set.
 */
package com.velvador.musicplayer.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvador.musicplayer.R;
import com.velvador.musicplayer.activity.App;
import com.velvador.musicplayer.activity.MusicListActivity;
import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.utils.MusicUtil;

import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter<MusicHolder> {
    private OnItemClickListener mOnItemClickListener;
    private LayoutInflater mLayoutInflater;
    private MusicListActivity mActivity;
    /**
     * The list passed to the constructor is stored as is, so getItemCount and each bind read it
     * directly.
     */
    private List<Music> mDatas;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public MusicListAdapter(MusicListActivity activity, List<Music> entities) {
        this.mActivity = activity;
        this.mLayoutInflater = LayoutInflater.from(activity);
        this.mDatas = entities;
    }

    @Override
    public MusicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.mLayoutInflater.inflate(R.layout.item_fragment_music, parent, false);
        return new MusicHolder(view);
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    public void onBindViewHolder(MusicHolder holder, int position) {
        // The lambdas capture the position at bind time, so the listener receives that value
        // rather than the holder's current position.
        if (this.mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(view ->
                    this.mOnItemClickListener.onItemClick(holder.itemView, position));
        }
        if (this.mOnItemClickListener != null) {
            holder.itemView.setOnLongClickListener(view -> {
                this.mOnItemClickListener
                        .onItemLongClick(holder.itemView, position);
                // Returning true consumes the long press.
                return true;
            });
        }
        Music entity = this.mDatas.get(position);
        if (entity != null) {
            holder.musicName.setText(entity.title);
            // The cast comes before the divisions so the result keeps its fraction. Milliseconds
            // become decimal minutes, so 210000 ms shows as 3.50, not 3:30.
            float time = (float) entity.duration / 1000 / 60;
            holder.musicDuration.setText("时间:"
                    + String.format("%.2f", time) + "分");
            // Bytes become mebibytes: 5242880 bytes gives 5.00.
            float size = (float) entity.size / 1024 / 1024;
            holder.musicSize
                    .setText("文件大小:" + String.format("%.2f", size) + "M");
            holder.musicAuthorName.setText("演唱:" + entity.artist);
            if (entity.sb != null) {
                holder.musicIcon.setImageDrawable(new BitmapDrawable(entity.sb));
            } else {
                // A recycled row shows the placeholder until this track's artwork is loaded.
                holder.musicIcon.setImageURI((String) null);
                // Load the artwork on the worker thread, then refresh the row on the main thread
                App.sWorkHandler.post(() -> {
                    // The file read runs off the main thread. When it returns null nothing is
                    // cached, so the next bind of this row tries the load again.
                    Bitmap bm = MusicUtil.getArtworkFromFile(this.mActivity, entity.musicId, entity.albumId);
                    if (bm != null) {
                        entity.sb = bm;
                        App.sMainHandler.post(() -> {
                            // Rebinding this position now takes the sb branch above and shows the
                            // cached bitmap.
                            this.notifyItemChanged(position);
                        });
                    }
                });
            }
            // Rows are recycled, so the button is made visible on every bind rather than relying
            // on the inflated state.
            holder.musicMore.setVisibility(View.VISIBLE);
            holder.musicMore.setOnClickListener(view -> {
                this.mActivity.processItemClicked(entity);
            });
        }
    }

    @Override
    public int getItemCount() {
        return this.mDatas.size();
    }
}
