/*
 * Stand-in for the okhttputils wrapper library (com.zhy.http.okhttp), which no registry here
 * serves: the fluent post()/get() builders the SDK calls, handed to real OkHttp 3, with each
 * answer delivered on the Android main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private OkHttpUtils() {
    }

    /** A form POST: url(..), addParams(..)/params(..), build().execute(callback). */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** A GET whose params go into the query string. */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * Enqueues the request on OkHttp's own threads; the body is parsed there and the result (or
     * the failure, a non-2xx status included) is posted to the main looper.
     */
    public static <T> void execute(Request request, final Callback<T> callback, final int id) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(() -> callback.onError(call, e, id));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed , response's code is : " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    mainHandler.post(() -> callback.onResponse(result, id));
                } catch (final Exception e) {
                    mainHandler.post(() -> callback.onError(call, e, id));
                } finally {
                    response.close();
                }
            }
        });
    }
}
