package com.velvador.musicplayer.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

/**
 * 所有fragment的父类
 */
public class BaseFragment extends Fragment {
    /**
     * Bound to the main looper, so work threads can post view updates to it.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
}
