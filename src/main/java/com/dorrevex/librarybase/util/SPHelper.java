/*
 * A lazily created singleton that reads and writes the "config" SharedPreferences file with typed
 * getters and puts. Every write is committed synchronously.
 */
package com.dorrevex.librarybase.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrevex.librarybase.app.BaseApplication;

/**
 * SharedPreferences 工具类
 */
public class SPHelper {

    /**
     * Every key shares this one private preferences file.
     */
    private static final String FILE_NAME = "config";

    private static SPHelper instance;

    private SPHelper() {
    }

    /**
     * Synchronized so that racing first calls still create only one helper.
     */
    public static synchronized SPHelper getInstance() {
        if (instance == null) {
            instance = new SPHelper();
        }
        return instance;
    }

    /**
     * 每次从当前Application取，不缓存
     */
    private SharedPreferences getSp() {
        // This depends on BaseApplication.onCreate having run. Before that, getInstance returns
        // null.
        return BaseApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        // def is returned when the key is missing. A key stored with another type makes
        // SharedPreferences throw ClassCastException.
        return getSp().getString(key, def);
    }

    public int getInt(String key, int def) {
        return getSp().getInt(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return getSp().getBoolean(key, def);
    }

    public void put(String key, String value) {
        // commit writes to disk before returning. Its boolean result is ignored, so a failed write
        // goes unnoticed.
        getSp().edit().putString(key, value).commit();
    }

    public void put(String key, int value) {
        getSp().edit().putInt(key, value).commit();
    }

    public void put(String key, boolean value) {
        getSp().edit().putBoolean(key, value).commit();
    }

    public boolean contains(String key) {
        return getSp().contains(key);
    }
}
