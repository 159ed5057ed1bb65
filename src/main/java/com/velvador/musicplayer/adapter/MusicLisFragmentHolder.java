/*
 * Caches the views of one music-list row, namely list name, song count text, icon and a "more"
 * button, found once when the row view is built so the owning adapter can write to the public
 * fields directly on each bind.
 */
package com.velvador.musicplayer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velvador.musicplayer.R;
import com.torridex.commonlib.ViewUtil;

public class MusicLisFragmentHolder extends RecyclerView.ViewHolder {

    public TextView musicListName;
    public TextView musicListNumber;
    public TextView musicListSize;
    public TextView musicListCreatedTime;
    public SimpleDraweeView musicListIcon;
    public View musicMore;

    public MusicLisFragmentHolder(final View itemView) {
        super(itemView);
        musicListName = itemView.findViewById(R.id.id_music_list_name);
        musicListNumber = itemView.findViewById(R.id.id_music_list_number);
        musicListIcon = ViewUtil.findView(itemView, R.id.id_music_list_icon);
        musicMore = ViewUtil.findView(itemView, R.id.id_music_list_more_choice);
    }
}
