/*
 * Builds Volley JSON requests, sends them through the queue a subclass returns from
 * getRequestQueue, and records per tag whether each has finished. onRequestGet and onRequestPost
 * both end in onRequest, which resolves the URL, marks the tag unfinished and maps any failure to
 * a user message for the registered OnResponseResultListener. It then hands the request to
 * setRequestConfigs, which sets the tag, a fixed timeout with no retries, and enqueues it. A
 * finished listener shared by all requests flips the tag's flag, which isFinishedRequest reads,
 * and cancelRequest stops queued work by the same tag.
 */
package com.dorrevex.librarybase.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {
  /**
   * 访问超时时间. <br>
   * 默认是20000 毫秒.
   */
  public static final int DEFAULT_TIMEOUT_MS = 20000;
  /**
   * 最大重连次数. <br>
   * 默认是0次,就是不进行重连.
   */
  public static final int DEFAULT_MAX_RETRIES = 0;

  private static SharedPreferences preferences;
  /**
   * Maps each tag to a finished flag: false from setStartTag until the queue reports the request
   * done, then true. There is one flag per tag, so two requests with the same tag share it, and
   * the first to finish sets it true.
   */
  private final HashMap<Object, Boolean> mTaskManager = new HashMap<>();

  /**
   * Registered on the queue for each request sent; it only records completion and never calls the
   * response listener.
   */
  final RequestQueue.RequestFinishedListener mFinishedListener = new RequestQueue.RequestFinishedListener() {

    @Override
    public void onRequestFinished(Request request) {
      Object obj = request.getTag();
      mTaskManager.put(obj, true);
    }
  };
  private final Context context;
  private OnResponseResultListener mOnResponseListener;

  /**
   * 初始化请求协议.
   *
   * @param context 当前App的Context
   */
  public BaseRequest(Context context) {
    this.context = context;
  }

  /**
   * 获得请求协议的Context.
   *
   * @return 返回保存的{@link Context}
   */
  public Context getRequestContext() {
    return context;
  }

  public abstract RequestQueue getRequestQueue();

  /**
   * 组合请求Url，如果路径头已经包含HTTP请求协议，则忽略组合。<br>
   * path : /user/GetUserModelByUserId.ashx
   *
   * @param path 请求路径
   * @return 完整的请求地址
   */
  public String getRequestUrl(String path) {
    // 拼接Url
    if (!path.startsWith("http://") && !path.startsWith("https://")) {
      return getBaseRequestUrl().concat(path);
    } else {
      return path;
    }
  }

  /**
   * 设置请求返回的结果.
   *
   * @param listener 结果监听器
   * @see OnResponseResultListener#onResponseResult
   * @see OnResponseResultListener#onResponseError
   */
  public void setOnResponseResultListener(OnResponseResultListener listener) {
    this.mOnResponseListener = listener;
  }

  protected OnResponseResultListener getOnResponseResultListener() {
    return mOnResponseListener;
  }

  /**
   * 初始化Get方式请求.
   *
   * @param path 路径
   * @param tag 标记
   * @param listener 响应数据监听器
   * @see BaseRequest#getRequestUrl(String)
   */
  public void onRequestGet(String path, Object tag, Response.Listener<JSONObject> listener) {
    onRequest(Request.Method.GET, path, tag, null, listener);
  }

  /**
   * 初始化Post方式请求.
   *
   * @param path 路径
   * @param tag 标记
   * @param jsonBody 请求参数
   * @param listener 响应数据监听器
   */
  public void onRequestPost(String path, Object tag, JSONObject jsonBody,
      Response.Listener<JSONObject> listener) {
    onRequest(Request.Method.POST, path, tag, jsonBody, listener);
  }

  /**
   * 初始化请求.
   *
   * @param method 请求方法 {@link Request.Method#GET}、{@link Request.Method#POST}
   * @param path 路径
   * @param tag 标记
   * @param jsonBody 请求参数
   * @param listener 响应数据监听器
   * @see BaseRequest#getRequestUrl(String)
   */
  public void onRequest(int method, String path, Object tag, JSONObject jsonBody,
      Response.Listener<JSONObject> listener) {
    final String url = getRequestUrl(path);
    if (jsonBody != null) {
      Log.i("请求的数据-----", url + jsonBody.toString());
    } else {
      Log.i("请求的数据-----", url);
    }
    // From here isFinishedRequest reports false for this tag, and the flag stays false when
    // getRequestQueue returns null, since then nothing is enqueued to finish it.
    setStartTag(tag);

    // The caller's listener receives the JSONObject on success; failures go only to
    // mOnResponseListener, and with no listener set they are ignored.
    Request<JSONObject> request = new JsonObjectRequest(method, url, jsonBody, listener,
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            if (mOnResponseListener != null) {
              String msg = "发生网络错误，请稍后再重试！";
              // Each check below overwrites msg, so the last matching type wins. In Volley
              // NoConnectionError is a subclass of NetworkError, so both end on the same network
              // message. An error matching none of the checks keeps the generic text.
              if (error instanceof TimeoutError) {
                msg = "请求超时，请稍后再重试！";
              }
              if (error instanceof ServerError) {
                msg = "服务器发生异常，请联系客服！";
              }
              if (error instanceof ParseError) {
                msg = "解析数据发生异常，请联系客服！";
              }
              if (error instanceof NoConnectionError) {
                msg = "网络异常，请检查网络后重试！";
              }
              if (error instanceof NetworkError) {
                msg = "网络异常，请检查网络后重试！";
              }
              Log.i("返回的数据-----", msg);
              // A new VolleyError holding only the chosen text is passed on, so the original
              // status code and response data do not reach the listener.
              mOnResponseListener.onResponseError(tag, new VolleyError(msg));
            }
          }
        });
    setRequestConfigs(request, tag);
  }

  private <T> void setRequestConfigs(Request<T> request, Object tag) {
    request.setTag(tag);
    // Always reports a 20000 ms timeout and zero retries, and retry() rethrows, so Volley gives up
    // after the first failure whatever the error type.
    RetryPolicy retry = new RetryPolicy() {
      @Override
      public int getCurrentTimeout() {
        return DEFAULT_TIMEOUT_MS;
      }

      @Override
      public int getCurrentRetryCount() {
        return DEFAULT_MAX_RETRIES;
      }

      @Override
      public void retry(VolleyError error) throws VolleyError {
        throw error;
      }
    };
    request.setRetryPolicy(retry);
    RequestQueue mRequestQueue = getRequestQueue();
    if (mRequestQueue != null) {
      // Removed first, so the listener is held once however many requests are sent.
      mRequestQueue.removeRequestFinishedListener(mFinishedListener);
      mRequestQueue.addRequestFinishedListener(mFinishedListener);
      // When getRequestQueue returns null, the request is neither sent nor reported to either
      // listener.
      mRequestQueue.add(request);
    }
  }

  protected void setStartTag(Object tag) {
    mTaskManager.put(tag, false);
  }

  /**
   * Returns true for a tag that was never started, so an unknown tag reads as finished; otherwise
   * it returns the stored flag.
   */
  public boolean isFinishedRequest(Object tag) {
    if (!mTaskManager.containsKey(tag)) {
      return true;
    } else {
      return mTaskManager.get(tag);
    }
  }

  /**
   * Cancels queued requests carrying this tag; the flag in mTaskManager is not changed by this
   * method.
   */
  public void cancelRequest(Object tag) {
    RequestQueue mRequestQueue = getRequestQueue();
    if (mRequestQueue != null) {
      mRequestQueue.cancelAll(tag);
    }
  }

  public static String getBaseRequestUrl() {
    return "";
  }

  /**
   * Of these callbacks, only onResponseError is called in this class, and it receives the
   * request's tag.
   */
  public interface OnResponseResultListener<T> {
    void onResponseResult(Object tag, T opt);

    void onResponseComplete(Object tag, RequestMessage message);

    void onResponseError(Object tag, VolleyError error);

    void onResponseResultArray(Object tag, ArrayList<T> opt);
  }

  /**
   * Gives empty implementations of all four callbacks, so a subclass overrides only the ones it
   * needs.
   */
  public static class DefaultResponseResult<Result> implements OnResponseResultListener<Result> {

    @Override
    public void onResponseResult(Object tag, Result opt) {
    }

    @Override
    public void onResponseComplete(Object tag, RequestMessage message) {
    }

    @Override
    public void onResponseError(Object tag, VolleyError result) {

    }

    @Override
    public void onResponseResultArray(Object tag, ArrayList<Result> opt) {
    }
  }

  /**
   * Being an inner class, it is created from a BaseRequest instance, e.g. request.new
   * ParamsBuilder(). Its build() result fits the jsonBody argument of onRequestPost.
   */
  public class ParamsBuilder {
    private HashMap<String, Object> map = new HashMap<>();

    public ParamsBuilder addParam(String key, Object value) {
      // The first value for a key wins, e.g. addParam("id", 1).addParam("id", 2) builds {"id":1}.
      if (!map.containsKey(key)) {
        map.put(key, value);
      }
      return this;
    }

    public JSONObject build() {
      JSONObject jsonObject = new JSONObject();
      // A JSONException ends the loop and leaves the remaining entries out, yet the partly filled
      // object is still returned. HashMap iteration order decides which entries were already
      // added.
      try {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
          jsonObject.put(entry.getKey(), entry.getValue());
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return jsonObject;
    }
  }
}
