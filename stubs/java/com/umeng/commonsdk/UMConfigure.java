// Stand-in for the UMeng common SDK (analytics service not rebuilt): init only records that it ran.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * 统计SDK初始化
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean initialized;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        initialized = true;
        Log.i("UMConfigure", "init channel=" + channel + " deviceType=" + deviceType);
    }
}
