package com.EldaLio.utils;

import android.content.Context;

import com.EldaLio.config.AppConfig;
import com.EldaLio.remote.http.RequestParamsFactory;
import com.EldaLio.remote.retrofit.progress.ProgressSubscriber;
import com.EldaLio.remote.retrofit.progress.SubscriberOnNextListener;
import com.EldaLio.remote.retrofit.util.RetrofitUtil;
import com.EldaLio.remote.retrofit.util.TransformUtil;

import org.json.JSONObject;

/**
 * Reports an event to the fuse server's log, in the background (no loading dialog), so the context
 * may be the application's.
 */
public class ReportLogUtil {

    /**
     * @param content  the event's data
     * @param listener told the result; null when the caller does not wait for it
     * @param logType  1 role data, 3 ad platform event
     * @param event    the event within its type (for ad platforms: 2 register)
     * @param source   who reports: the ad platform ("gdt") or the role scene
     */
    public void reportLog(Context context, JSONObject content, SubscriberOnNextListener<String> listener, int logType, int event, String source) {
        String params = TransformUtil.getParams(RequestParamsFactory.getReportLogParamsData(context, content.toString(), logType, event, source),
                AppConfig.SECRETTOKEN + AppConfig.appKey);
        RetrofitUtil.getInstance().reportLog(params, new ProgressSubscriber<>(false, context, listener != null ? listener : new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                LLog.e("report " + source + " ok");
            }

            @Override
            public void onError(String e) {
                LLog.e("report " + source + " failed: " + e);
            }
        }));
    }
}
