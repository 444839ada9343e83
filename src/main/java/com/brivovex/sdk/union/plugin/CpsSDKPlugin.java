/*
 * Loads the CPS statistics SDK named in the manifest by reflection and hands it to callers.
 * getCpsSdk re-reads the class name on every call and keeps one instance. It creates and
 * initializes a new instance only when none exists or the name has changed. Because the method is
 * synchronized, concurrent callers cannot create two instances.
 */
package com.brivovex.sdk.union.plugin;

import android.app.Activity;

import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.common.Log;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;

/**
 * 通用 CPS 统计：manifest meta-data 的 CPS_SDK_CLASS 写 CPSSDKInterface 实现类的全名。该类只加载一次，
 * 加载时调用 init(application)；没写时 getCpsSdkNoEmpty 的回调不执行。
 */
public class CpsSDKPlugin {

    private static final String META_CPS_SDK_CLASS = "CPS_SDK_CLASS";

    private static CPSSDKInterface cpsSdk;

    public interface CpsSdkConsumer {
        void accept(CPSSDKInterface sdk);
    }

    /** Runs consumer on the CPS SDK the manifest names; does nothing when none is named. */
    public static void getCpsSdkNoEmpty(CpsSdkConsumer consumer) {
        CPSSDKInterface sdk = getCpsSdk();
        if (sdk != null) {
            consumer.accept(sdk);
        }
    }

    private static synchronized CPSSDKInterface getCpsSdk() {
        Activity context = UnionSDK.getInstance().getInitContext();
        String className = ManifestPlugin.metaData(context, META_CPS_SDK_CLASS);
        // metaData also returns null when there is no init activity, so no consumer runs before
        // UnionSDK has one.
        if (className == null) {
            return null;
        }
        if (cpsSdk == null || !cpsSdk.getClass().getName().equals(className)) {
            try {
                // Needs an accessible no-argument constructor. Any failure, including a class that
                // does not implement CPSSDKInterface, is logged and returns null, and the next
                // call tries again.
                CPSSDKInterface sdk = (CPSSDKInterface) Class.forName(className).getDeclaredConstructor().newInstance();
                sdk.init(context.getApplication());
                // Stored only after init succeeds, so a failing replacement leaves the previous
                // instance cached while this call returns null.
                cpsSdk = sdk;
            } catch (Exception e) {
                Log.e("CPS SDK " + className + " 加载失败: " + e);
                return null;
            }
        }
        return cpsSdk;
    }
}
