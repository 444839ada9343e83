package com.brivovex.sdk.union.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brivovex.sdk.union.UnionSDK;

import adplatform.AdAgent;

/**
 * 广告 / CPS 平台插件的开关：平台的设置（它的 app id）写在 manifest 的 meta-data 里时插件才工作，
 * 把事件转给该平台的 SDK；没写时什么都不做。The setting is read through the SDK's init activity
 * each time, so every plugin is off before UnionSDK.init.
 */
abstract class ManifestPlugin {

    private final String metaName;

    private final AdAgent agent;

    ManifestPlugin(String metaName, AdAgent agent) {
        this.metaName = metaName;
        this.agent = agent;
    }

    /** The platform's setting from the manifest meta-data, or null when it is not there. */
    String setting() {
        return metaData(UnionSDK.getInstance().getInitContext(), metaName);
    }

    boolean isOn() {
        return setting() != null;
    }

    /** Starts the platform's SDK with its app id, when the plugin is on. */
    void initAgent(Context context) {
        String appId = setting();
        if (appId != null) {
            agent.init(context, appId);
        }
    }

    /** Hands one event to the platform's SDK, when the plugin is on. */
    void report(String event, Object data) {
        if (isOn()) {
            agent.onEvent(event, data);
        }
    }

    static String metaData(Context context, String name) {
        if (context == null) {
            return null;
        }
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null || value.toString().isEmpty() ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
