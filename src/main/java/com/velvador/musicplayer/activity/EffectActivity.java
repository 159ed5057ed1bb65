/*
 * Lets the user pick a visual effect from a one-column list. onCreate sets up the nav bar and
 * list, and loadDatas fills three fixed entries. Tapping an entry saves its name through SpManager
 * under Constants.KEY_EFFECT and shows a snackbar with its display title. The adapter and the
 * click handler share mEffectDatas, so its order is both the display order and the click index.
 */
package com.velvador.musicplayer.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.velvador.musicplayer.R;
import com.velvador.musicplayer.adapter.EffectAdapter;
import com.velvador.musicplayer.constants.Constants;
import com.velvador.musicplayer.entity.Effect;
import com.velvador.musicplayer.utils.SnackbarUtil;
import com.velvador.musicplayer.view.rv.MRecyclerView;
import com.torridex.commonlib.ViewUtil;
import com.torridex.commonlib.manager.SpManager;

import java.util.ArrayList;
import java.util.List;

public class EffectActivity extends BaseActivity {

    private MRecyclerView mEffectList;
    private EffectAdapter mAdapter;
    private List<Effect> mEffectDatas;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window.setStatusBarColor is only available from API 21.
        getWindow().setStatusBarColor(getResources().getColor(R.color.main_color));

        // BaseActivity's listener is on the back icon; this one covers the whole back slot, so
        // taps anywhere in it finish the activity.
        mBackParent.setOnClickListener(v -> finish());
        mEffectDatas = new ArrayList<>();
        mNavTitle.setText("效果设置");

        mEffectList = ViewUtil.findView(this, R.id.id_effect_list);
        // A span count of 1 lays the items out in a single column.
        GridLayoutManager gm = new GridLayoutManager(this, 1);
        mEffectList.setLayoutManager(gm);
        mAdapter = new EffectAdapter(this, mEffectDatas);
        mEffectList.setAdapter(mAdapter);

        // Runs after the adapter is attached, so the notifyDataSetChanged inside loadDatas redraws
        // the list with the new entries.
        loadDatas();

        mAdapter.setOnItemClickListener((rootView, position) -> {
            Effect effect = mEffectDatas.get(position);
            // Only the internal name is stored, not the title; for example, tapping position 1
            // stores Constants.VAL_BONG_BALL.
            SpManager.getInstance(EffectActivity.this).saveString(Constants.KEY_EFFECT,effect.name);
            SnackbarUtil.show(mEffectList,"选中:"+effect.displayTitle,false);
        });
    }

    private void loadDatas() {
        // The titles mean line, ball and turntable; the turntable entry's name is
        // Constants.VAL_FLY_MUSIC_NOTE.
        Effect lineEffect = new Effect();
        lineEffect.displayTitle = "线";
        lineEffect.name = Constants.VAL_BONG_LINE;
        mEffectDatas.add(lineEffect);

        Effect ballEffect = new Effect();
        ballEffect.displayTitle = "球";
        ballEffect.name = Constants.VAL_BONG_BALL;
        mEffectDatas.add(ballEffect);

        Effect discEffect = new Effect();
        discEffect.displayTitle = "转盘";
        discEffect.name = Constants.VAL_FLY_MUSIC_NOTE;
        mEffectDatas.add(discEffect);

        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected View attachView() {
        // BaseActivity installs this layout and then looks up the nav bar ids in it, so
        // activity_effect must include them along with id_effect_list.
        return View.inflate(this, R.layout.activity_effect, null);
    }
}
