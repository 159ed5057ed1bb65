/*
 * A full-width, content-height popup around a caller-supplied view, with a custom animation style
 * and white background, that sits above the navigation bar when one exists and dims the screen
 * behind it. showAtLocation positions the window and then calls dimBehind, which needs the window
 * attached because it edits the window's layout params. The music list is stored but not read
 * here.
 */
package com.velvador.musicplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.velvador.musicplayer.R;
import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.utils.NavigationBarHelper;

import java.util.List;

public class BottomPopupwindow extends PopupWindow {

    private List<Music> mMusics;
    private View mView;
    
    public BottomPopupwindow(List<Music> musics, View view) {
        mMusics = musics;
        mView = view;
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.BottomPopupWindowAnim);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
    
    public BottomPopupwindow(View view) {
       this(null, view);
    }
    
    public View getRootView() {
        return mView;
    }

    /**
     * With a navigation bar the caller's y is replaced by the bar height, lifting the popup above
     * it.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // 判断虚拟按键是否存在
        if (NavigationBarHelper.checkDeviceHasNavigationBar(parent.getContext())) {
            // 如果存在调用该方法
            super.showAtLocation(parent, gravity, x, NavigationBarHelper.getNavigationBarHeight(parent.getContext()));
        }else {
            super.showAtLocation(parent, gravity, x, y);
        }
        dimBehind(BottomPopupwindow.this);
    }
    
    /**
     * The window root is the content view itself or one level up, going one more level up when a
     * background is set and one more on API 23 and later; its params must be
     * WindowManager.LayoutParams.
     */
    public void dimBehind(PopupWindow popupWindow) {
        View container;
        if (popupWindow.getBackground() == null) {
            if (Build.VERSION.SDK_INT >= 23) {
                container = (View) popupWindow.getContentView().getParent();
            } else {
                container = popupWindow.getContentView();
            }
        }else {
            if (Build.VERSION.SDK_INT >= 23) {
                container = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                container = (View) popupWindow.getContentView().getParent();
            }
        }
        WindowManager wm = (WindowManager) popupWindow.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.5f;// 屏幕变暗 0~1之间
        wm.updateViewLayout(container, p);
    }
    
    
    
}
