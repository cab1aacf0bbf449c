/*
 * Application subclass whose start-up runs the base application's setup and then, through
 * UMengTools, starts the statistics SDK and sets its page collection mode. It also holds a nested
 * class of string key constants, none of which this class reads.
 */
package com.dorrevex.facecollect;

import com.dorrevex.librarybase.app.BaseApplication;
import com.dorrevex.librarybase.util.UMengTools;

/**
 * 自定义Appliction
 */
public class App extends BaseApplication {

    /**
     * 程序配置
     */
    public static class Config {

        /**
         * IP地址保存的文件key
         */
        public static final String BASE_IPNAME = "com.common.library.config.ipname";

        /**
         * IP地址key
         */
        public static final String BASE_IPADDRESS = "com.common.library.config.ipaddress";

        /**
         * MySession关键字
         */
        public static final String SESSION_CODE = "com.common.library.config.session.code";

        /**
         * IP地址主键key
         */
        public static final String IP_PRIMARYKEY = "com.common.library.config.ip.primarykey";

    }

    @Override
    public void onCreate() {
        // The base class's own start-up runs before the two statistics calls below, which follow
        // in this order.
        super.onCreate();
        //友盟统计初始化
        UMengTools.initSDK(this);
        //设置页面统计方式
        UMengTools.setPageCollectionMode();
    }
}
