/*
 * Stand-in for okhttputils' RequestCall: a built request waiting for its callback.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Request;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** Sends the request; the callback hears on the main thread, with id 0. */
    public void execute(Callback<?> callback) {
        OkHttpUtils.execute(request, callback, 0);
    }
}
