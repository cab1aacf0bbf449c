/*
 * A lazily created singleton that tracks activities. finishActivity removes an activity from the
 * list and finishes it unless it is already finishing.
 */
package com.dorrevex.librarybase.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的Activity管理
 */
public class ActivityManager {

    private static ActivityManager instance;

    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    /**
     * Synchronized so that two threads calling this first at the same time still share one
     * instance.
     */
    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * 添加Activity
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 移除并结束Activity
     */
    public void finishActivity(Activity activity) {
        activities.remove(activity);
        // Avoids calling finish again on an activity that is already closing.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
