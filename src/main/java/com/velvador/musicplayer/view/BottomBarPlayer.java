/*
 * A RelativeLayout subclass whose three constructors only pass their arguments through, so it lays
 * out like a plain RelativeLayout under its own type.
 */
package com.velvador.musicplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BottomBarPlayer extends RelativeLayout {

    public BottomBarPlayer(Context context) {
        super(context);
    }

    public BottomBarPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBarPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
