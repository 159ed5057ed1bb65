/*
 * Shows a Snackbar on the given view, long or short, optionally with a close action, keeping the
 * latest one in a static field.
 */
package com.velvador.musicplayer.utils;

import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackbarUtil {

    private static Snackbar mSnackbar;

    /**
     * 显示Snackbar
     * @param longTime  是否长时间显示
     * @param showClose 是否显示关闭按钮
     */
    public static void show(View view, String message, boolean longTime, boolean showClose) {
        if (longTime) {
            mSnackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        }else {
            mSnackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        }
        mSnackbar.show();
        if (showClose) {
            // The action is added after show(); its click dismisses whatever Snackbar the static
            // field holds at that moment, which a later show call replaces.
            mSnackbar.setAction("关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSnackbar.dismiss();
                }
            });
        }
    }

    /**
     * 显示带关闭按钮的Snackbar
     * @param longTime  是否长时间显示
     */
    public static void show(View view, String message, boolean longTime) {
        show(view, message, longTime, true);
    }
}
