/*
 * Holds the title, artist and playing-indicator views of one bottom-list row, looked up once when
 * the row is created so BottomAdapter can restyle them on every bind without searching the view
 * tree again.
 */
package com.velvador.musicplayer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvador.musicplayer.R;
import com.torridex.commonlib.ViewUtil;

public class BottomHolder extends RecyclerView.ViewHolder {

    public TextView musicName;
    public TextView musicAuthorName;
    public ImageView musicIndicator;

    public BottomHolder(final View itemView) {
        super(itemView);
        musicName = itemView.findViewById(R.id.id_item_music_name);
        musicAuthorName = itemView.findViewById(R.id.id_item_music_artist);
        musicIndicator = ViewUtil.findView(itemView, R.id.id_item_music_indicator);
    }
}
