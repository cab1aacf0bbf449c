// Stand-in for Volley 1.2.1's own VolleyError (the build drops the jar's copy): adds the (String, ErrorCode) constructor the app calls.
package com.android.volley;

/**
 * Volley 请求异常，多了一个带错误类型的构造方法
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    private long networkTimeMs;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    /**
     * 带错误类型的构造方法（错误类型只用于区分调用处，不保存）
     */
    public VolleyError(String message, ErrorCode code) {
        super(message);
        networkResponse = null;
    }

    void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }

    /**
     * Volley's own VolleyError has no ErrorCode type; nothing here reads it.
     */
    public enum ErrorCode {
        SESSION_TIMEOUT, SERVER_ERROR, OTHER_ERROR, DATA_ERROR
    }
}
