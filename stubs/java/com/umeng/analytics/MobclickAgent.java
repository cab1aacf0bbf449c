// Stand-in for the UMeng analytics MobclickAgent (analytics service not rebuilt): only stores the page collection mode.
package com.umeng.analytics;

/**
 * 页面统计
 */
public class MobclickAgent {

    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    private static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
