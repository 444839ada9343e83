/*
 * Polls the anti-addiction endpoint for one user at a time, on the main thread's Handler. polling
 * cancels any earlier task and posts a new Runnable that calls query. Each reply or error calls
 * next, which reposts that same Runnable after the server's interval (300 seconds by default), but
 * only while it is still the current task. A reply with play_status 0 stops polling and shows the
 * server's message, either in a dialog whose button finishes the activity or through Utils.show.
 * The task field is the shared state; it is guarded by the instance lock, and comparing against it
 * drops replies meant for a replaced user.
 */
package com.brivovex.sdk.union.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.Security;
import com.brivovex.sdk.union.common.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 防沉迷：登录后按服务器给的间隔询问当前用户能否继续游戏；服务器答复需停止时，
 * 显示服务器的提示并停止询问。
 */
public class AntiAddiction {
    private static final AntiAddiction instance = new AntiAddiction();
    /** Seconds between checks when the server names no interval. */
    private static final int DEFAULT_INTERVAL = 300;

    /**
     * Posts run on the main thread, whatever thread calls polling.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The Runnable of the user now being checked, or null when nothing polls. Each polling call
     * makes a new object, so comparing by identity tells the current user's task from older ones.
     */
    private Runnable task;

    private AntiAddiction() {
    }

    public static AntiAddiction getInstance() {
        return instance;
    }

    /**
     * Starts checking for this user at once; a later login replaces the earlier user's checks.
     */
    public synchronized void polling(final Context context, final String uid, final String token) {
        // Removes the previous user's pending posts before replacing the task. A request already
        // in flight still returns, but next ignores it because its Runnable is no longer task.
        stop();
        task = new Runnable() {
            @Override
            public void run() {
                // Passes itself as current, so the reply can reschedule exactly this Runnable and
                // no other.
                query(context, uid, token, this);
            }
        };
        // The first check runs as soon as the main thread is free, not after an interval.
        handler.post(task);
    }

    private synchronized void stop() {
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }

    private void query(final Context context, String uid, String token, final Runnable current) {
        String appKey = SDKManager.getInstance().getAppKey();
        String time = Time.unixTime();
        // The fields are joined in this order with no separators before hashing, so changing the
        // order or any field changes the sign.
        String sign = Security.generateMD5String(uid + token + appKey + time + SdkInfo.getInstance().getJhSign());
        OkHttpUtils.post()
                .url(COMMON_URL.ANTI_ADDICTION)
                .addParams("user_id", uid)
                .addParams("access_token", token)
                .addParams("appkey", appKey)
                .addParams("time", time)
                .addParams("sign", sign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.w("AntiAddiction: " + e.getMessage());
                        // A network failure keeps polling at the default 300 seconds.
                        next(current, DEFAULT_INTERVAL);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        int interval = DEFAULT_INTERVAL;
                        try {
                            JSONObject json = new JSONObject(response);
                            // A ret other than 1 is only logged, and polling goes on at the
                            // default interval.
                            if (json.optInt("ret") == 1) {
                                JSONObject content = json.getJSONObject("content");
                                // A missing interval keeps 300; a value of 0 or below is later
                                // raised to 1 second by next.
                                interval = content.optInt("interval", DEFAULT_INTERVAL);
                                // play_status 0: the user may not play on now.
                                if (content.optInt("play_status", 1) == 0) {
                                    // The check is made under the lock, so a reply for a replaced
                                    // user neither stops the new user's polling nor shows a
                                    // dialog.
                                    synchronized (AntiAddiction.this) {
                                        if (task == current) {
                                            stop();
                                            showStop(context, content.optString("msg"));
                                        }
                                    }
                                    // Returns without calling next, so this user is not polled
                                    // again until polling is called anew.
                                    return;
                                }
                            } else {
                                Log.w("AntiAddiction: " + json.optString("msg"));
                            }
                        } catch (Exception e) {
                            // A reply that is not JSON, or that has no content object, falls
                            // through to next with the interval read so far.
                            e.printStackTrace();
                        }
                        next(current, interval);
                    }
                });
    }

    private synchronized void next(Runnable current, int seconds) {
        // Only the latest user's task is scheduled again.
        if (task == current) {
            // Example: an interval of 60 gives a delay of 60000 ms, and an interval of 0 or a
            // negative one gives 1000 ms.
            handler.postDelayed(current, Math.max(seconds, 1) * 1000L);
        }
    }

    /**
     * Shows the server's message; its only button leaves the game's activity.
     */
    private void showStop(Context context, String msg) {
        // A context that is not an Activity, or an activity that is finishing, cannot host the
        // dialog, so the message goes through Utils.show and nothing is finished.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            Utils.show(context, msg);
            return;
        }
        final Activity activity = (Activity) context;
        // The dialog is not cancelable, so back presses and outside taps leave it open; the button
        // is the only way out.
        new AlertDialog.Builder(activity)
                .setTitle("防沉迷提示")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Finishes only the context given to polling; polling for that user has
                        // already stopped.
                        activity.finish();
                    }
                })
                .show();
    }
}
