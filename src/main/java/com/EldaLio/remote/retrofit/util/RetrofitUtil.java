/*
 * Lazily built singleton wrapping one Retrofit interface. Each public call wraps an already signed
 * form string in a url-encoded body and hands it to toSubscribe. toSubscribe unwraps the JSON
 * envelope, moves the work to an io thread, brings delivery back to the main thread and
 * subscribes. The four endpoints differ only in path.
 */
package com.EldaLio.remote.retrofit.util;

import android.os.Handler;
import android.os.Looper;

import com.EldaLio.config.AppConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * The fuse server's requests. Each takes the signed body from TransformUtil.getParams, runs on an
 * io thread and hands the subscriber, on the main thread, the reply's "data" as a JSON string. A
 * reply whose ret is not 1 ends in onError with the server's msg.
 */
public class RetrofitUtil {
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");
    /**
     * Main-thread scheduler built on a Handler over the main Looper. Each emission is posted as a
     * message, so callbacks land on the UI thread, where ProgressSubscriber touches its dialog.
     */
    private static final Scheduler MAIN = Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command));
    private static RetrofitUtil instance;

    private final FuseApi api;

    /**
     * Each path is resolved against BASE_URL, which must end with "/" for Retrofit to accept it
     * and append the relative path.
     */
    interface FuseApi {
        @POST("fuse/login")
        Observable<JsonObject> fuseLogin(@Body RequestBody body);

        @POST("fuse/ysdkLogin")
        Observable<JsonObject> ysdkLogin(@Body RequestBody body);

        @POST("fuse/ysdkPay")
        Observable<JsonObject> ysdkPay(@Body RequestBody body);

        @POST("fuse/reportLog")
        Observable<JsonObject> reportLog(@Body RequestBody body);
    }

    private RetrofitUtil() {
        // Connect and read timeouts of 15 seconds each; reaching either one surfaces in the
        // subscriber as SocketTimeoutException.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        api = new Retrofit.Builder()
                .baseUrl(AppConfig.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(FuseApi.class);
    }

    /**
     * Synchronized so that concurrent first calls build only one client.
     */
    public static synchronized RetrofitUtil getInstance() {
        if (instance == null) {
            instance = new RetrofitUtil();
        }
        return instance;
    }

    /** 融合登录(渠道 authorize_code) */
    public Subscription fuseLogin(String params, Subscriber<String> subscriber) {
        // params must already be the encoded, signed body from TransformUtil.getParams; it is sent
        // exactly as given.
        return toSubscribe(api.fuseLogin(RequestBody.create(FORM, params)), subscriber);
    }

    /** YSDK(QQ / 微信)登录 */
    public Subscription ysdkLogin(String params, Subscriber<String> subscriber) {
        return toSubscribe(api.ysdkLogin(RequestBody.create(FORM, params)), subscriber);
    }

    /** YSDK 支付确认 */
    public Subscription ysdkPay(String params, Subscriber<String> subscriber) {
        return toSubscribe(api.ysdkPay(RequestBody.create(FORM, params)), subscriber);
    }

    /** 日志上报 */
    public Subscription reportLog(String params, Subscriber<String> subscriber) {
        return toSubscribe(api.reportLog(RequestBody.create(FORM, params)), subscriber);
    }

    private static Subscription toSubscribe(Observable<JsonObject> observable, Subscriber<String> subscriber) {
        return observable
                .map(reply -> {
                    // Success is exactly ret == 1. A missing ret, or any other value such as 0,
                    // fails, and a non-numeric ret makes getAsInt throw, which also ends in
                    // onError.
                    if (reply.has("ret") && reply.get("ret").getAsInt() == 1) {
                        JsonElement data = reply.get("data");
                        // An absent or JSON-null data yields "". An object yields its JSON text,
                        // e.g. {"amount":600,"new":1}, and a string value keeps its quotes, so the
                        // caller parses the result as JSON.
                        return data == null || data.isJsonNull() ? "" : data.toString();
                    }
                    // Throwing inside map turns the reply into onError, where ProgressSubscriber
                    // passes this message on.
                    throw new IllegalStateException(reply.has("msg") ? reply.get("msg").getAsString() : "请求失败");
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MAIN)
                .subscribe(subscriber);
    }
}
