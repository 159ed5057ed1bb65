/*
 * Binds Effect entries to item_effect rows through the MRVAdapter base, showing each effect's
 * display title and loading its preview image by URI into a Fresco SimpleDraweeView.
 */
package com.velvador.musicplayer.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velvador.musicplayer.R;
import com.velvador.musicplayer.entity.Effect;
import com.velvador.musicplayer.view.rv.MRVAdapter;
import com.velvador.musicplayer.view.rv.MRVHolder;

import java.util.List;

public class EffectAdapter extends MRVAdapter<Effect> {

    /**
     * The same list given to the base constructor, kept so bindDataToView can index it by
     * position.
     */
    private List<Effect> mEffects;

    public EffectAdapter(Context context, List<Effect> datas) {
        super(context, datas);
        mEffects = datas;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_effect;
    }

    /**
     * The title is always set. An empty previewPath clears the preview, so a recycled row does
     * not keep another effect's image.
     */
    @Override
    public void bindDataToView(MRVHolder holder, int position) {
        Effect effect = mEffects.get(position);
        holder.setText(R.id.id_effect_name, effect.displayTitle);
        SimpleDraweeView preview = holder.getViewById(R.id.id_effect_preview);
        if (!TextUtils.isEmpty(effect.previewPath)) {
            // previewPath is parsed without any change, so it has to be a complete URI string.
            preview.setImageURI(Uri.parse(effect.previewPath));
        } else {
            preview.setImageURI((Uri) null);
        }
    }
}
