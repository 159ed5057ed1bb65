/*
 * Shows the settings screen, whose content comes from attachView: the back area finishes the
 * screen and the effect entry opens EffectActivity.
 */
package com.velvador.musicplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.velvador.musicplayer.R;
import com.torridex.commonlib.ViewUtil;

public class SettingsActivity extends BaseActivity {

    private View mEffect;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.main_color));
        mBackMenu.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        mBackParent.setOnClickListener(view -> finish());
        mNavTitle.setText("设置");
        mEffect = ViewUtil.findView(this, R.id.id_settings_effect);
        mEffect.setOnClickListener(view -> {
            Intent intent = new Intent(this, EffectActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected View attachView() {
        return View.inflate(this, R.layout.activity_settings, null);
    }
}
