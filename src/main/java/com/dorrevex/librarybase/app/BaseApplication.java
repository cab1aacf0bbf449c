/*
 * Keeps the running Application in a static field so static helpers such as SPHelper and CacheData
 * can reach a Context.
 */
package com.dorrevex.librarybase.app;

import android.app.Application;

/**
 * 基础Application，保存当前实例供工具类取上下文
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance returns null until the Application's onCreate has run.
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }
}
