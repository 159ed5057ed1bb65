/*
 * Renders the playlist rows for MusicListFragment: the list name, a track-count line and an icon
 * loaded from a local file path. A list whose name equals Constants.LIKE_MUSIC_LIST shows the
 * localized like_music_list string in place of its stored name. Row clicks and long clicks are
 * forwarded to the registered listener. The "more" button asks the fragment to show its options
 * for the row's bound position.
 */
package com.velvador.musicplayer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvador.musicplayer.R;
import com.velvador.musicplayer.constants.Constants;
import com.velvador.musicplayer.entity.MusicListEntity;
import com.velvador.musicplayer.fragment.MusicListFragment;

import java.util.List;

public class MusicListFragmentAdapter extends RecyclerView.Adapter<MusicLisFragmentHolder> {
    public Context mContext;
    public LayoutInflater mLayoutInflater;
    public OnItemClickListener mOnItemClickListener;
    public List<MusicListEntity> mDatas;
    private MusicListFragment mFragment;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public MusicListFragmentAdapter(Context mContext, List<MusicListEntity> entities, MusicListFragment fragment) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mDatas = entities;
        this.mFragment = fragment;
    }

    @Override
    public MusicLisFragmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.mLayoutInflater.inflate(R.layout.item_fragment_music_list, parent, false);
        return new MusicLisFragmentHolder(view);
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    public void onBindViewHolder(MusicLisFragmentHolder holder, int position) {
        // Listeners are attached only when one has been registered. The position they report is
        // the one captured at bind time.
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
        MusicListEntity entity = this.mDatas.get(position);
        if (entity != null) {
            // TextUtils.equals is null-safe, so a null listName does not throw here and falls
            // through to the plain-name branch.
            if (TextUtils.equals(entity.listName, Constants.LIKE_MUSIC_LIST)) {
                holder.musicListName.setText(this.mContext.getResources().getString(R.string.like_music_list));
            } else {
                holder.musicListName.setText(entity.listName);
            }
            String s;
            // Any count of zero or below shows the empty-playlist prompt instead of a number.
            if (entity.number <= 0) {
                s = "没有歌曲,快去添加吧";
            } else {
                // The count is formatted into the music_list_number string resource as text.
                s = this.mContext.getResources().getString(R.string.music_list_number, Integer.toString(entity.number));
            }
            holder.musicListNumber.setText(s);
            holder.musicMore.setOnClickListener(view -> {
                // The fragment receives the index, not the entity, so the index must still match
                // mDatas when the button is pressed.
                this.mFragment.showOp(position);
            });
            holder.musicListIcon.setImageURI("file://" + entity.iconPath);
        }
    }

    @Override
    public int getItemCount() {
        return this.mDatas.size();
    }
}
