package com.torridex.commonlib.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes settings in one SharedPreferences file of the application context. Android
 * keeps one SharedPreferences object per file, so every instance sees the same values.
 */
public class SpManager {

    private static final String SP_NAME = "settings";
    private SharedPreferences mSp;

    private SpManager(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SpManager getInstance(Context context) {
        return new SpManager(context);
    }

    /**
     * Empty when nothing was saved under key.
     */
    public String getString(String key) {
        return mSp.getString(key, "");
    }

    public void saveString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    /**
     * 0 when nothing was saved under key.
     */
    public int getInt(String key) {
        return mSp.getInt(key, 0);
    }

    public void saveInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }
}
