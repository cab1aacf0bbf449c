// Stand-in for the zhy okhttputils wrapper, which no registry here serves: only post() and what RequestCall needs, over okhttp3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * OkHttp 请求入口
 */
public class OkHttpUtils {

    private static OkHttpClient client;

    private static Handler delivery;

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * 主线程 Handler，回调都在主线程执行
     */
    public static synchronized Handler getDelivery() {
        if (delivery == null) {
            delivery = new Handler(Looper.getMainLooper());
        }
        return delivery;
    }
}
