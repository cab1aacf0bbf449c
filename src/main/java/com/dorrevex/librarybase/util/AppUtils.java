/*
 * Small helpers for logging at info level, reading the screen size, and getting a named folder
 * under the app's storage, which is created when needed.
 */
package com.dorrevex.librarybase.util;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * 常用工具
 */
public class AppUtils {

    public static void myLog(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        // Returns raw pixels for the current orientation, so the width and height swap when the
        // device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 应用存储下指定名称的目录，不存在则创建
     */
    public static String getDiskDir(Context context, String name) {
        // Uses external app storage when it is available and falls back to internal storage when
        // getExternalFilesDir returns null.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so the path is returned even if the folder
            // could not be made.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
