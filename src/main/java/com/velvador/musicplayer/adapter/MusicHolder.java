/*
 * Caches the views of one music row: name, artist, duration and size text, a Fresco album icon, a
 * selection check box and a "more" button. MusicFragmentAdapter fills the text and icon fields on
 * each bind, while its bind code sets neither the check box nor the more view.
 */
package com.velvador.musicplayer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velvador.musicplayer.R;
import com.torridex.commonlib.ViewUtil;

public class MusicHolder extends RecyclerView.ViewHolder {

    public TextView musicDuration;
    public TextView musicSize;
    public TextView musicAuthorName;
    public TextView musicName;
    public SimpleDraweeView musicIcon;
    public CheckBox musicSelect;
    public View musicMore;

    public MusicHolder(final View itemView) {
        super(itemView);
        musicName = itemView.findViewById(R.id.id_music_name);
        musicDuration = itemView.findViewById(R.id.id_music_duration);
        musicSize = itemView.findViewById(R.id.id_music_size);
        musicAuthorName = itemView.findViewById(R.id.id_music_author_name);
        musicIcon = ViewUtil.findView(itemView, R.id.id_music_author_icon);
        musicSelect = ViewUtil.findView(itemView, R.id.id_music_check_box);
        musicMore = ViewUtil.findView(itemView, R.id.id_music_list_more_choice);
    }
}
