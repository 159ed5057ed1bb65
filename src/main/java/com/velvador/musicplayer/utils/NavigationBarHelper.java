/*
 * Reads whether the device has a navigation bar, and the bar's height, from platform resources
 * looked up by name. Each method falls back to false or 0 when those resources are missing.
 */
package com.velvador.musicplayer.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 虚拟按键(导航栏)工具类，读取系统自身的资源
 */
public class NavigationBarHelper {

    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when no such resource exists, which is why the id is checked
        // before it is read.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /**
     * Height in pixels, 0 when the device has no navigation bar.
     */
    public static int getNavigationBarHeight(Context context) {
        if (!checkDeviceHasNavigationBar(context)) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
