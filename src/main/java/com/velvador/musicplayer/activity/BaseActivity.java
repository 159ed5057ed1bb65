/*
 * Base for screens with a top navigation bar. A subclass supplies its content view through
 * attachView; onCreate installs it and looks up the back slot, two right-hand slots and the title.
 * It also makes the back icon finish the activity.
 */
package com.velvador.musicplayer.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvador.musicplayer.R;
import com.torridex.commonlib.ViewUtil;

/**
 * 所有状态栏的activity父类
 */
public class BaseActivity extends AppCompatActivity{
    /**
     * Each icon field holds the first child of its matching parent slot, so the layout must put an
     * ImageView first in each slot.
     */
    protected ImageView mBackMenu;
    protected ImageView mTopRight1;
    protected ImageView mTopRight2;
    protected ViewGroup mBackParent;
    protected ViewGroup mRight1Parent;
    protected ViewGroup mRight2Parent;
    protected TextView mNavTitle;
    /**
     * 需要继承的子类进行重写该方法
     */
    protected View attachView(){
        // Returning null skips setContentView, and every nav field then stays null for subclasses
        // that use them.
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        View rootView = attachView();
        super.onCreate(savedInstanceState);
        if(rootView != null){
            setContentView(rootView);

            // The attached layout is expected to contain these four ids, since the three slot
            // parents are dereferenced right below.
            mBackParent = ViewUtil.findView(this,R.id.id_top_nav_menu_back);
            mRight1Parent = ViewUtil.findView(this,R.id.id_top_nav_right_1);
            mRight2Parent = ViewUtil.findView(this,R.id.id_top_nav_right_2);
            mNavTitle = ViewUtil.findView(this,R.id.id_top_nav_title);

            mBackMenu = (ImageView) mBackParent.getChildAt(0);
            mTopRight1 = (ImageView) mRight1Parent.getChildAt(0);
            mTopRight2 = (ImageView) mRight2Parent.getChildAt(0);

            mBackMenu.setOnClickListener(v -> finish());
        }
    }
}
