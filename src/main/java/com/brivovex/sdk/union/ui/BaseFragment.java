/*
 * Base of the SDK pages: onAttach keeps the host Context, cast to Activity, in activity for
 * subclasses.
 */
package com.brivovex.sdk.union.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

/**
 * SDK 页面的基类：activity 为所在的容器 Activity，attach 后可用
 */
public class BaseFragment extends Fragment {

    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }
}
