/*
 * Starts Umeng analytics for a phone device with channel "facecollect" and switches page tracking
 * to automatic mode.
 */
package com.dorrevex.librarybase.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * 友盟统计工具
 */
public class UMengTools {

    /**
     * 初始化统计SDK
     */
    public static void initSDK(Context context) {
        // Only the channel and the device type are given. The two remaining arguments are null.
        UMConfigure.init(context, null, "facecollect", UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /**
     * 设置页面统计方式为自动
     */
    public static void setPageCollectionMode() {
        // In AUTO mode, page views are recorded per Activity without manual page calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
}
