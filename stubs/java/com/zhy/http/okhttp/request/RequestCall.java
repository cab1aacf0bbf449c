// Stand-in for the zhy okhttputils RequestCall, which no registry here serves: sends the multipart POST and delivers the Callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 一次表单请求
 */
public class RequestCall {

    private static final int ID = 0;

    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final List<PostFormBuilder.FileInput> files;

    public RequestCall(String url, Map<String, String> headers, Map<String, String> params,
                       List<PostFormBuilder.FileInput> files) {
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.files = files;
    }

    /**
     * 异步执行：parseNetworkResponse 在工作线程，onResponse / onError 在主线程
     */
    public <T> void execute(final Callback<T> callback) {
        // Always a multipart form, even with no files; the okhttputils library sends a url-encoded
        // form when no files are added.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (PostFormBuilder.FileInput input : files) {
            // Every file part is typed application/octet-stream; the library guesses the type from
            // the file name.
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), input.file);
            body.addFormDataPart(input.key, input.filename, fileBody);
        }

        Request.Builder builder = new Request.Builder().url(url).post(body.build());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        OkHttpUtils.getClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(call, new IOException("request failed, response code is: " + response.code()), callback);
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, ID);
                    OkHttpUtils.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, ID);
                        }
                    });
                } catch (Exception e) {
                    sendError(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendError(final Call call, final Exception e, final Callback<?> callback) {
        OkHttpUtils.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, ID);
            }
        });
    }
}
