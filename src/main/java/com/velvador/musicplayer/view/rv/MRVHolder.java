package com.velvador.musicplayer.view.rv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Holder of one MRVAdapter row. Child views are looked up by id inside the row.
 */
public class MRVHolder extends RecyclerView.ViewHolder {

    public MRVHolder(View itemView) {
        super(itemView);
    }

    public View getRootView() {
        return itemView;
    }

    public void setText(int id, CharSequence text) {
        TextView textView = getViewById(id);
        textView.setText(text);
    }

    public <T extends View> T getViewById(int id) {
        return itemView.findViewById(id);
    }
}
