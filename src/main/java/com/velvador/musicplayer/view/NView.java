/*
 * A NavigationView that, after normal construction, sets zero padding on its first child and on
 * the container holding the first header, then sets that header's layout height to the full screen
 * height in pixels. If the header has no parent, the constructor returns before the height is
 * changed.
 */
package com.velvador.musicplayer.view;

import android.content.Context;
import android.support.design.widget.NavigationView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class NView extends NavigationView {

	public NView(Context context) {
		this(context, null);
	}

	public NView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int count = this.getChildCount();
		if (count >= 1) {
			View firstChild = this.getChildAt(0);
			firstChild.setPadding(0, 0, 0, 0);
		}

		count = this.getHeaderCount();
		View header = null;
		if (count >= 1) {
			header = this.getHeaderView(0);
			ViewParent parent = header.getParent();
			if (parent == null) {
				return;
			}
			View root = (View)parent;
			root.setPadding(0, 0, 0, 0);
		}

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int height = metrics.heightPixels;
		if (header != null) {
			ViewGroup.LayoutParams lp = header.getLayoutParams();
			lp.height = height;
		}
	}
}
