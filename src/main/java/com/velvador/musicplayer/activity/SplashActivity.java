/*
 * Shows a splash screen with a thin Roboto tip text, then moves on to MainActivity after a fixed
 * delay. The delayed jump is posted to the shared App.sMainHandler in onCreate and withdrawn in
 * onDestroy, so both lifecycle methods must work on the same mOpenMain instance.
 */
package com.velvador.musicplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.velvador.musicplayer.R;
import com.torridex.commonlib.ViewUtil;

public class SplashActivity extends Activity {

    private TextView mTipsView;
    /**
     * Kept as a field because removeCallbacks matches by reference, so onDestroy needs the exact
     * object that onCreate posted.
     */
    private Runnable mOpenMain;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mTipsView = ViewUtil.findView(this, R.id.id_splash_tips_view);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        mTipsView.setTypeface(typeface);
        // After 3000 ms it opens MainActivity and finishes itself, so Back from the main screen
        // does not return here. Leaving earlier cancels it.
        mOpenMain = () -> {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        };
        App.sMainHandler.postDelayed(mOpenMain, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.sMainHandler.removeCallbacks(mOpenMain);
    }
}
