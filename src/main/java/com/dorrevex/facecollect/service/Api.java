/*
 * Builds request URLs. Relative action paths get the server address saved under
 * App.Config.BASE_IPADDRESS prefixed, while the server-list and version services use a separate
 * host saved under SERVER_LIST_HOST_KEY, with a built-in default.
 */
package com.dorrevex.facecollect.service;

import android.content.Context;

import com.dorrevex.facecollect.App;
import com.dorrevex.librarybase.util.SPHelper;

public class Api {

    /**
     * 获取人员列表
     */
    public static String HTTP_GET_PERSON = "mobile/photoCollection/getEntryTree.action";
    /**
     * 上传照片
     */
    public static String HTTP_UPDATE_PHOTO = "mobile/photoupload/uploadAndroid.json";

    /**
     * 服务器列表和版本更新服务的地址（host[:port]）保存的key，未设置时使用默认地址
     * (host[:port] of the server-list and version services)
     */
    public static final String SERVER_LIST_HOST_KEY = "server_list_host";

    /**
     * 服务器列表和版本更新服务的根地址（http://host[:port]）
     */
    public static String getServerListUrl() {
        // The stored value is a bare host[:port], so the scheme is prepended here; callers append
        // a path starting with a slash.
        return "http://" + SPHelper.getInstance().getString(SERVER_LIST_HOST_KEY, "203.0.113.1");
    }


    /**
     * <p>获取绝对地址</p>
     * <ul>
     * <li>若待完善的链接地址包含：http:// 或者 https:// 为开头的，将会按照原始链接进行请求otherwise自动将服务器地址拼接到前方</li>
     * <li>如果待完善的链接地址为空，那么直接返回默认的网址
     * </ul>
     *
     * @param pathParams 相对路径
     * @return 带有服务器地址的全路径
     */
    public static String addBaseUrl(Context context, String pathParams) {

        // Null or empty input returns a fixed default URL instead of one built from the configured
        // server.
        if (pathParams == null || pathParams.length() < 1)
            return "http://school.example/";

        // No separator is inserted, so the saved address must end with a slash for paths such as
        // mobile/...; with nothing saved, the empty default leaves the relative path unchanged.
        String server_addr = SPHelper.getInstance().getString(App.Config.BASE_IPADDRESS, "");

        // Absolute http or https URLs pass through untouched, so callers may supply a full link.
        boolean httpFlag = pathParams.startsWith("http://") || pathParams.startsWith("https://");
        if (!httpFlag){
            pathParams = server_addr.concat(pathParams);
        }
        return pathParams;
    }

}
