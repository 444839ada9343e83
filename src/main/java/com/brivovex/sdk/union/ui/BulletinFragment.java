/*
 * Fetches a notice address from the server and, when there is one, opens this page through
 * ActivityContainer with the address in its arguments, where a web view loads it. getBulletinUrl
 * posts the app key, and the callback stops quietly unless ret is 1 and content carries a
 * non-empty notice_url. onCreateView reads the same NOTICE_URL key back, so the key written into
 * the bundle and the key read must stay equal. The close button and an empty address both finish
 * the host activity.
 */
package com.brivovex.sdk.union.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告页：在网页中显示服务器下发的公告
 */
public class BulletinFragment extends BaseFragment {

    /** 公告页面地址（放在 ActivityContainer 35 的参数里） */
    static final String NOTICE_URL = "notice_url";

    /**
     * 请求公告：服务器有公告时通过 ActivityContainer 35 显示，没有或出错时什么都不做
     */
    public static void getBulletinUrl(final Activity context) {
        // The request runs asynchronously and returns nothing to the caller; every outcome arrives
        // in the callback below.
        OkHttpUtils.post()
                .url(COMMON_URL.BULLETIN)
                .addParams("appkey", SDKManager.getInstance().getAppKey(context))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only prints the trace, so no notice is shown and
                        // nothing is retried.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Any ret other than 1 means no notice, including a missing ret, which
                            // optInt reads as 0.
                            if (object.optInt("ret") != 1) {
                                return;
                            }
                            // getJSONObject throws when content is absent, which lands in the
                            // catch below; optString gives an empty string for a missing
                            // notice_url.
                            String url = object.getJSONObject("content").optString(NOTICE_URL);
                            if (TextUtils.isEmpty(url)) {
                                Log.d("BulletinFragment ：", "no notice");
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString(NOTICE_URL, url);
                            ActivityContainer.invokeAction(context, ActivityContainer.ACTION_NOTICE, bundle, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(UIManager.getLayout(activity, "iyw_fragment_bulletin"), container, false);
        WebView webView = (WebView) view.findViewById(UIManager.getID(activity, "yw_bulletin_web"));
        // Links inside the notice open in the same view.
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() == null ? null : getArguments().getString(NOTICE_URL);
        if (TextUtils.isEmpty(url)) {
            // Opened without a notice (action 35 from the game with no notice_url): nothing to show.
            activity.finish();
        } else {
            webView.loadUrl(url);
        }
        // Quick repeated taps within the listener's delay are ignored, so finish runs once per tap
        // burst.
        view.findViewById(UIManager.getID(activity, "yw_bulletin_btn_close")).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                activity.finish();
            }
        });
        return view;
    }
}
