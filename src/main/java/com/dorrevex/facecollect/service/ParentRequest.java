/*
 * Shared base for the app's Volley requests. It supplies a lazily created request queue and builds
 * parameter sets carrying the saved login's identity. It also defines OnSuccessfulListener, which
 * reads the server's numeric code and either hands a successful response to the subclass or turns
 * other codes into VolleyError callbacks. Subclasses such as UserService pass an
 * OnSuccessfulListener to the inherited request methods and implement only the success branch.
 */
package com.dorrevex.facecollect.service;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dorrevex.facecollect.model.LoginEntity;
import com.dorrevex.librarybase.api.BaseRequest;
import com.dorrevex.librarybase.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>事件执行基类</b>
 */
public abstract class ParentRequest extends BaseRequest {

    public Context mContext;

    public RequestQueue mRequestQueue;

    public ParentRequest(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Reads the stored login on every call, so the parameters reflect the most recent onSaveLogin.
     */
    protected ParamsBuilder createParamsBuilder () {
        //在请求中带入用户信息
        LoginEntity user = LoginEntity.getLoginResult();

        return createParamsBuilder(user);
    }

    /**
     * With a null user the builder comes back empty and the request carries no identity. username
     * is sent twice, as username and as userAccount, and clienttype is fixed at 3.
     */
    protected ParamsBuilder createParamsBuilder(LoginEntity user) {
        ParamsBuilder builder = new ParamsBuilder();

        if (user != null) {
            builder.addParam("userid", user.userid);
            builder.addParam("username", user.username);
            builder.addParam("unitid", user.unitId);
            builder.addParam("userAccount", user.username);
            builder.addParam("truename", user.screenname);
            builder.addParam("clienttype", 3);
            builder.addParam("code",user.validateCode);
            builder.addParam("schoolId",user.schoolId);
        }
        return builder;
    }


    /**
     * @return Volley 请求队列
     */
    @Override
    public RequestQueue getRequestQueue() {
        // Created on first use and reused for every later request made through this instance.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    /**
     * A non-static inner class, so each listener is tied to its ParentRequest instance and fetches
     * that instance's result listener when the response arrives.
     */
    abstract class OnSuccessfulListener implements Response.Listener<JSONObject> {

        /**
         * Identifies the request; it is logged and handed back to every callback.
         */
        private final Object tag;

        OnSuccessfulListener(Object tag) {
            this.tag = tag;
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            // Fetched when the response arrives rather than at construction, so it uses whichever
            // listener is set at that time.
            OnResponseResultListener onResponseResultListener = getOnResponseResultListener();

            try {
                AppUtils.myLog(tag + "返回的数据", jsonObject.toString());

                // Code 1 means success. -1 is reported as a session timeout with a fixed message,
                // and -2 and -400 pass the server's message as a server error. Any other code
                // becomes OTHER_ERROR with the server message or a fixed fallback. A missing code
                // field ends in the JSONException branch.
                switch (jsonObject.getInt("code")) {
                    case 1:
                        onSuccessfulResponse(onResponseResultListener, tag, jsonObject);
                        break;
                    case -1:
                        onResponseResultListener.onResponseError(tag,
                                new VolleyError("您的账号可能在别处登录，请重新登录！", VolleyError.ErrorCode.SESSION_TIMEOUT));
                        break;
                    case -2:
                    case -400:
                        onResponseResultListener.onResponseError(tag,
                                new VolleyError(jsonObject.getString("message"), VolleyError.ErrorCode.SERVER_ERROR));
                        break;
                    default:
                        // getString throws when message is absent, which also leads to the
                        // data-error branch; the empty check covers only an empty value.
                        String message = jsonObject.getString("message");
                        if (TextUtils.isEmpty(message))
                            message = "系统出现异常，请重启客户端后重试！";

                        onResponseResultListener.onResponseError(tag,
                                new VolleyError(message, VolleyError.ErrorCode.OTHER_ERROR));
                        break;
                }
            } catch (JSONException e) {
                // Also catches JSONException thrown from onSuccessfulResponse, so a parse failure
                // in subclass code is reported as DATA_ERROR.
                e.printStackTrace();
                onResponseResultListener.onResponseError(tag, new VolleyError("数据异常", VolleyError.ErrorCode.DATA_ERROR));
            }
        }

        /**
         * 服务端返回 code 为 1 时回调
         *
         * @param listener               结果监听
         * @param tag                    标记
         * @param jsonObject            回调的数据
         * @throws JSONException 数据解析异常
         */
        abstract void onSuccessfulResponse(OnResponseResultListener listener, Object tag, JSONObject jsonObject) throws JSONException;

    }

}
