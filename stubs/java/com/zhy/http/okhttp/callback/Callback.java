// Stand-in for the zhy okhttputils Callback, which no registry here serves: the three methods RequestCall calls.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调
 */
public abstract class Callback<T> {

    /**
     * 工作线程中解析响应
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * 主线程：请求失败、非 2xx 或解析异常
     */
    public abstract void onError(Call call, Exception e, int id);

    /**
     * 主线程：解析结果
     */
    public abstract void onResponse(T response, int id);
}
