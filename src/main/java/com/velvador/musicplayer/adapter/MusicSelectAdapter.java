/*
 * Reuses MusicFragmentAdapter's row binding and adds a visible checkbox for each row. The checkbox
 * state is kept in sync with each Music's checked field, in both directions.
 */
package com.velvador.musicplayer.adapter;

import android.content.Context;
import android.view.View;

import com.velvador.musicplayer.entity.Music;

import java.util.List;

public class MusicSelectAdapter extends MusicFragmentAdapter {
    public MusicSelectAdapter(Context mContext, List<Music> entities) {
        super(mContext, entities);
    }

    @Override
    public void onBindViewHolder(MusicHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Music music = this.mDatas.get(position);
        // The listener is replaced before setChecked is called. The change fired by setChecked
        // therefore writes into this row's Music, not into the item a recycled holder was bound to
        // before.
        holder.musicSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            music.checked = buttonView.isChecked();
        });
        holder.musicSelect.setVisibility(View.VISIBLE);
        holder.musicSelect.setChecked(music.checked);
    }
}
