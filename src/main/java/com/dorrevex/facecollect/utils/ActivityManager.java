/*
 * Keeps a static list of activities that are added and removed by reference. No code here reads
 * the list.
 */
package com.dorrevex.facecollect.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的Activity管理
 */
public class ActivityManager {

    /**
     * Holds strong references, so an activity stays reachable until removeActivity is called for
     * it.
     */
    private static final List<Activity> activities = new ArrayList<>();

    /**
     * 添加Activity
     */
    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 移除Activity
     */
    public static void removeActivity(Activity activity) {
        // Removes only the first equal entry, so an activity added twice needs two removals.
        activities.remove(activity);
    }
}
