/*
 * Binds Music entries into rows showing title, artist with a "演唱:" prefix, duration, size in
 * megabytes and album art built from MusicUtil.sArtworkUri plus the album id. For entries that
 * came from a search, processSearch colors the first occurrence of the match string in the title
 * or artist, and setSearchText writes the spanned or plain text back. Click and long click go to
 * an optional listener with the position captured at bind time.
 */
package com.velvador.musicplayer.adapter;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvador.musicplayer.R;
import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.utils.MusicUtil;

import java.util.List;

public class MusicFragmentAdapter extends RecyclerView.Adapter<MusicHolder> {

    private static final String TAG = MusicFragmentAdapter.class.getSimpleName();
    public List<Music> mDatas;
    public LayoutInflater mLayoutInflater;
    public Context mContext;
    public OnItemClickListener mOnItemClickListener;

    public MusicFragmentAdapter(Context context, List<Music> entities) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mDatas = entities;
    }

    /**
     * Values of Music.searchFrom telling whether a search matched the title or the artist; any
     * other value skips highlighting.
     */
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_ARTIST = 2;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public MusicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_fragment_music, parent, false);
        //创建一个ViewHolder
        return new MusicHolder(view);
    }

    @Override
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    public void onBindViewHolder(MusicHolder holder, int position) {
        // Both listeners are attached only if a listener exists at bind time; the long click
        // returns true, which consumes it so a plain click does not also fire.
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(view -> {
                mOnItemClickListener.onItemClick(holder.itemView, position);
            });
            holder.itemView.setOnLongClickListener(view -> {
                mOnItemClickListener.onItemLongClick(holder.itemView, position);
                return true;
            });
        }
        Music entity = mDatas.get(position);
        if (entity != null) {
            holder.musicName.setText(entity.title);
            holder.musicAuthorName.setText("演唱:" + entity.artist);
            // Runs after the plain text is set, so it only overwrites the one field that matched.
            if (entity.searchFrom == TYPE_TITLE) {
                processSearch(holder, entity, TYPE_TITLE);
            } else if (entity.searchFrom == TYPE_ARTIST) {
                processSearch(holder, entity, TYPE_ARTIST);
            }
            holder.musicDuration.setText("时间:" + MusicUtil.formatMusicTime(entity.duration) + "分");
            // size is treated as bytes and divided by 1024 twice, e.g. 5242880 becomes "5.00";
            // %.2f follows the default locale, so the decimal mark may be a comma.
            holder.musicSize.setText("文件大小:" + String.format("%.2f", entity.size / 1024f / 1024f) + "M");
            // Appends albumId as the last path segment, e.g. album 42 gives the base artwork URI
            // followed by "/42".
            Uri uri = ContentUris.withAppendedId(MusicUtil.sArtworkUri, entity.albumId);
            holder.musicIcon.setImageURI(uri.toString());
        }
    }

    private void processSearch(MusicHolder holder, Music entity, int type) {
        // A zero match level or empty match string means no search context, so the plain text is
        // restored and a recycled row drops old highlighting.
        if (entity.searchMatchLevel == 0 || TextUtils.isEmpty(entity.searchMatchString)) {
            setSearchText(holder, null, type, entity);
            return;
        }
        int start = 0;
        String source = "";
        if (type == TYPE_TITLE) {
            // Only the source is lower-cased, so the match string must already be lower case to be
            // found; offsets from the lower-cased copy are reused on the original text, which
            // holds while lower-casing keeps the length.
            source = entity.title.toLowerCase();
        } else if (type == TYPE_ARTIST) {
            source = entity.artist.toLowerCase();
        }
        // Only the first occurrence is colored, e.g. "ab" in "cabab" gives start 1 and a span from
        // 1 to 3.
        if ((start = source.indexOf(entity.searchMatchString)) >= 0) {
            SpannableStringBuilder ssb = null;
            if (type == TYPE_TITLE) {
                ssb = new SpannableStringBuilder(entity.title);
            } else if (type == TYPE_ARTIST) {
                ssb = new SpannableStringBuilder(entity.artist);
            }
            // ssb stays null only for a type that is neither constant, which the two callers never
            // pass.
            if (ssb != null) {
                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_color));
                ssb.setSpan(span, start, start + entity.searchMatchString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setSearchText(holder, ssb, type, entity);
            }
        } else {
            setSearchText(holder, null, type, entity);
        }
    }

    /**
     * A null s restores the same plain text that onBindViewHolder set. The artist keeps its "演唱:"
     * prefix either way.
     */
    private void setSearchText(MusicHolder holder, CharSequence s, int type, Music entity) {
        if (type == TYPE_TITLE) {
            if (s != null) {
                holder.musicName.setText(s);
            } else {
                holder.musicName.setText(entity.title);
            }
        } else if (type == TYPE_ARTIST) {
            if (s != null) {
                // The prefix is added unstyled in front, so only the artist part carries the span
                // whose offsets were computed on the artist alone.
                holder.musicAuthorName.setText(new SpannableStringBuilder("演唱:").append(s));
            } else {
                holder.musicAuthorName.setText("演唱:" + entity.artist);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public interface OnItemClickListener {

        void onItemClick(View itemView, int position);

        void onItemLongClick(View itemView, int position);
    }
}
