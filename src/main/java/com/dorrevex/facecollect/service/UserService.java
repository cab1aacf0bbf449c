/*
 * Issues the app's requests: login, session check, the person list, photo upload, fetching and
 * caching the server list, and the version check. Most calls go through the inherited
 * onRequestPost or onRequestGet and report through the listener from getOnResponseResultListener.
 * Login must succeed first, because its handler saves the LoginEntity that later requests read
 * through createParamsBuilder or getLoginResult. The server list is cached in a local table by
 * ServerConfigDao. Uploads use OkHttpUtils with a caller-supplied callback instead of the shared
 * listener.
 */
package com.dorrevex.facecollect.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.dorrevex.facecollect.dao.impl.ServerConfigDao;
import com.dorrevex.facecollect.model.LoginEntity;
import com.dorrevex.facecollect.model.PersonResponse;
import com.dorrevex.facecollect.model.ServerConfigEntity;
import com.dorrevex.facecollect.model.VersionEntity;
import com.dorrevex.librarybase.api.BaseRequest;
import com.dorrevex.librarybase.api.RequestMessage;
import com.dorrevex.librarybase.util.ParseText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserService extends ParentRequest {

    public UserService(Context context) {
        super(context);
    }

    /**
     * 执行登录
     *
     * @param tag      用于识别请求
     * @param username 用户名
     * @param password 密码
     */
    public void execLogin(Object tag, String username, String password) {

        // Parameters are built by hand rather than with createParamsBuilder, because no identity
        // is saved before login.
        String url = Api.addBaseUrl(mContext, "mobile/user/login.json");

        BaseRequest.ParamsBuilder builder = new BaseRequest.ParamsBuilder();
        builder.addParam("username", username);

        // A 32-character value is taken as an already computed MD5 digest and sent unchanged;
        // anything else is hashed and lowercased, so a stored digest is not hashed twice.
        boolean isMd5 = password.length() == 32;
        if (!isMd5){
            password = ParseText.encodeByMD5(password).toLowerCase();
        }
        builder.addParam("password", password);

        // Matches the clienttype value 3 that createParamsBuilder adds to later requests.
        builder.addParam("clientType", 3);
        onRequestPost(url, tag, builder.build(), new OnSuccessfulListener(tag) {

            @Override
            void onSuccessfulResponse(OnResponseResultListener listener, Object tag, JSONObject jsonObject) throws JSONException {
                // The profile is saved before the state flag is set, so getLoginResult finds it
                // once getLoginState returns true.
                LoginEntity.onSaveLogin(jsonObject);
                LoginEntity.setLoginState(true);
                listener.onResponseComplete(tag, new RequestMessage(RequestMessage.MessageCode.SUCCESSFUL));
            }
        });
    }


    public void validateLoginStatus(Object tag) {
        // Sends the saved identity, including validateCode as code, and reports the server's
        // message on success; other codes go through the shared error handling.
        String url = Api.addBaseUrl(mContext, "mobile/user/validate.json");
        onRequestPost(url, tag, createParamsBuilder().build(), new OnSuccessfulListener(tag) {

            @Override
            void onSuccessfulResponse(OnResponseResultListener listener, Object tag, JSONObject jsonObject) throws JSONException {
                listener.onResponseComplete(tag, new RequestMessage(jsonObject.getString("message"), RequestMessage.MessageCode.SUCCESSFUL));
            }
        });
    }

    //获取全校人员
    public void getPersionsList(Object tag,String userType, String isUpload, String keyword) {

        String url = Api.addBaseUrl(mContext, Api.HTTP_GET_PERSON);
        // Starts from the identity parameters, then adds the filter values.
        BaseRequest.ParamsBuilder builder = createParamsBuilder();
        //添加参数
        builder.addParam("userType", userType);
        builder.addParam("isUpload", isUpload);
        builder.addParam("keyword", keyword);
        onRequestPost(url, tag, builder.build(), new OnSuccessfulListener(tag) {
            @Override
            void onSuccessfulResponse(OnResponseResultListener listener, Object tag, JSONObject jsonObject) {
                // The response is turned back into a string and mapped by Gson onto
                // PersonResponse, whose fields match the JSON keys by name.
                listener.onResponseResult(tag, new Gson().fromJson(jsonObject.toString(), PersonResponse.class));
            }
        });
    }

    //上传照片
    public void uploadPhoto(File file,String userType,Callback<String> callback){
        // A saved login is required here, because its fields are read directly below.
        LoginEntity user = LoginEntity.getLoginResult();

        String url = Api.addBaseUrl(mContext, Api.HTTP_UPDATE_PHOTO);
        PostFormBuilder builder = OkHttpUtils.post();

        Map<String,String> headers = new HashMap<>();
        // Connection: close asks the server to end the connection after this upload instead of
        // keeping it open for reuse.
        headers.put("Connection","close");

        builder.headers(headers);

        // The file is sent as the multipart part named file, using the file's own name as the
        // filename.
        builder.addFile("file",file.getName(),file);

        builder.addParams("userType",userType);
        builder.addParams("userid",user.userid);
        builder.addParams("username",user.username);
        builder.addParams("userAccount",user.username);
        builder.url(url);

        // Runs asynchronously and reports only to the given callback, not to the ParentRequest
        // listener.
        builder.build().execute(callback);

    }

    /**
     * 获取服务器地址配置项
     *
     * @param lastchange
     */
    public void getServerConfigUrls(Object tag, boolean isAll, String lastchange) {

        // Holds either the cached entries or the freshly parsed ones; the same list goes to the
        // listener on both paths.
        ArrayList<ServerConfigEntity> serverList = new ArrayList<>();

        ServerConfigDao serverConfigDao = new ServerConfigDao(getRequestContext());
        BaseRequest.OnResponseResultListener listener = getOnResponseResultListener();

        // When isAll is false, a non-empty local table answers with no network call; an empty
        // table falls through to the server request.
        if (!isAll) {

            //从本地数据库获取老数据
            serverList.addAll(serverConfigDao.queryByAll());
            if (!serverList.isEmpty()) {
                //如果本地有数据就不在请求服务端了
                listener.onResponseResultArray(tag, serverList);
                return;
            }
        }


        //服务端获取新的
        String serverAPI = Api.getServerListUrl() + "/mbunitservers.action?appbsm=YOUR_SERVER_LIST_APP_ID&lastchange=" + lastchange.replace(" ", "%20");
        // lastchange must be non-null; its spaces are encoded as %20 for the query string, and the
        // reply is handled asynchronously in this lambda.
        onRequestGet(serverAPI, tag, response -> {

            try {
                int resultCode = response.getInt("retcode");
                // retcode 100 marks success; any other value is reported as a generic list-fetch
                // error.
                if (resultCode == 100) {
                    JSONArray servers = response.getJSONArray("servers");
                    int size = servers.length();

                    SQLiteDatabase db = serverConfigDao.getWritableDatabase();

                    // The table is cleared only when the server sends at least one entry, so an
                    // empty reply keeps the old cache while the listener receives an empty list.
                    if (size > 0) {
                        //服务端返回数据不为空时清空表数据
                        serverConfigDao.deleteAll(db);
                    }

                    for (int i = 0; i < size; i++) {
                        ServerConfigEntity serverConfig = ParseText.getInstance(ServerConfigEntity.class, servers.getJSONObject(i));

                        // Each entry is inserted on the same writable handle that deleteAll used,
                        // and that handle is closed after the loop.
                        serverList.add(serverConfig);

                        //逐条插入数据
                        serverConfigDao.insert(db, serverConfig);
                    }

                    db.close();

                    listener.onResponseResultArray(tag, serverList);
                } else {
                    listener.onResponseError(tag, new VolleyError("服务器列表获取失败，请稍后重试！"));
                }
            } catch (JSONException e) {
                // fillInStackTrace only records the trace; the failure is reported through the
                // listener on the next line.
                e.fillInStackTrace();
                listener.onResponseError(tag, new VolleyError("服务器列表获取失败，请稍后重试！"));
            }
        });
    }


    /**
     * 查询服务器地址
     *
     * @return
     */
    public ArrayList<ServerConfigEntity> searchServerPaths(String keywords) {
        // Queries the local cache only; no request is sent.
        return new ServerConfigDao(getRequestContext()).queryByKeyword(keywords);
    }

    /**
     * 查询服务器地址
     *
     * @return
     */
    public ArrayList<ServerConfigEntity> searchServerPathsAll() {
        return new ServerConfigDao(getRequestContext()).queryByAll();
    }


    /**
     * 获取最新的版本信息
     */
    public void checkVersion(Object tag, int versionCode) {
        // The app's versionCode is sent as the appversion query value.
        String serverAPI=Api.getServerListUrl() + "/mbappfiles.action?appbsm=YOUR_APP_ID&appversion="+versionCode+"&apptype=android&imec=000000000000000";
        onRequestGet(serverAPI, tag, response -> {
            try {
                Log.i("网络请求，版本更新返回数据===",response.toString());
                OnResponseResultListener listener = getOnResponseResultListener();
                // A callback is made only when retcode is 100, canupdate is 1 and files is
                // non-empty; any other reply, or a JSON error, ends without notifying the
                // listener.
                if (response.getInt("retcode") == 100) {
                    if (response.getInt("canupdate") == 1) {
                        JSONArray files = response.getJSONArray("files");
                        int size = files.length();
                        if (size > 0) {
                            JSONObject copyrightInfo = response.getJSONObject("copyrightinfo");

                            VersionEntity version = new VersionEntity();
                            //更新路径
                            version.downloadPath = files.getString(0);
                            //版本说明
                            version.versionDesc = copyrightInfo.getString("sjms");
                            //版本名称
                            version.versionName = copyrightInfo.getString("bbmc");
                            listener.onResponseResult(tag, version);
                        }
                    }
                }
            } catch (JSONException e) {
                e.fillInStackTrace();
            }
        });
    }
}
