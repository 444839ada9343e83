/*
 * Sends a one-time activation report. On the first call it sets the is_upload_init flag in the
 * "NorteriaConfig" preferences, collects device, network, screen and app details, and posts them
 * as form parameters to the init-upload endpoint. Because the flag is set before the request goes
 * out, later calls skip the upload; only a network error clears it so that a later call sends
 * again. A reply with code 0 is just logged.
 */
package com.brivovex.sdk.union.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.ApkInfo;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtils {


	public static void upInitInfo(Activity context) {

		SharedPreferences mSharedPreferences = context.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// The flag defaults to false, so a fresh install or cleared app data counts as a first
		// activation.
		boolean uploadInit = mSharedPreferences.getBoolean("is_upload_init", false);
		//首次激活上报
		if (!uploadInit) {
			// Set before the request starts, so a second call while this request is still pending
			// sees true and sends nothing; apply writes to disk asynchronously.
			editor.putBoolean("is_upload_init", true);
			editor.apply();
			String channelId = SDKManager.getInstance().getChannelId();
			String imeii = AndroidOSInfo.getIMEI(context);
			String deviceid = imeii;
			// When no IMEI can be read, the device_id parameter becomes "uuid_" followed by the
			// device UUID.
			if (imeii == null) {
				deviceid = "uuid_" + DeviceInfo.getDeviceUUID();
			}
			String localIpAddress = IntenetUtil.getLocalIpAddress();
			boolean pad = AndroidOSInfo.isPad(context);
			String ispad = String.valueOf(pad);

			String macAddress = DeviceInfo.getMACAddress();
			String network = IntenetUtil.getNetwork(context);
			String operator = AndroidOSInfo.getOperator(context);
			Point realResolution = ScreenUtils.getRealResolution(context);
			// Sent as "width*height", e.g. a 1080 by 2340 screen gives "1080*2340".
			String resolution = realResolution.x + "*" + realResolution.y;
			String packageName = context.getPackageName();
			String systemModel = AndroidOSInfo.getSystemModel();
			String osversion = AndroidOSInfo.getAndroidVersion();
			// Time in milliseconds, sent as decimal text.
			String time = System.currentTimeMillis() + "";
			String mDeviceId = SDKManager.getInstance().getDeviceId();
			String androidId = AndroidOSInfo.getAndroidId(context);
			boolean yybsdk = ThirdPartySDKImpl.getInstance().isYYBSDK();
			String apkVersionName = ApkInfo.getApkVersion(context);
			String appid = SDKManager.getInstance().getAppKey();
			String sdkVersion = SDKManager.getInstance().getSdkVersion();

			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// Stays null when the WifiManager returns no connection info, and the wifiname
			// parameter is then added with a null value.
			String wifiname = null;
			if (wifiInfo != null) {
				wifiname = wifiInfo.getSSID();
			}

			// Several fields are sent as the literal text "NULL" rather than being left out.
			OkHttpUtils.post()
					.url(COMMON_URL.UPDATE_INIT)
					.addParams("what", "attribute")
					.addParams("appid", appid)
					.addParams("op", operator)
					.addParams("time", time)
					.addParams("devicetype", systemModel)
					.addParams("channelid", channelId)
					.addParams("device_id", deviceid)
					.addParams("uuid", mDeviceId)
					.addParams("transactionid", "NULL")
					.addParams("resolution", resolution)
					.addParams("os", "android")
					.addParams("zfmenttype", "NULL")
					.addParams("bundleid", packageName)
					.addParams("inip", localIpAddress)
					.addParams("istablet", ispad)
					.addParams("sdkVersion", sdkVersion)
					.addParams("idfv", "NULL")
					.addParams("zftype", "NULL")
					.addParams("network", network)
					.addParams("who", "NULL")
					.addParams("osversion", osversion)
					.addParams("currencyamount", "NULL")
					.addParams("wifiname", wifiname)

					.build().
					execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int i) {
							// not reported: the next init's upload tries again
							editor.putBoolean("is_upload_init", false).apply();
						}

						@Override
						public void onResponse(String response, int i) {
							// A reply with a non-zero code or an unparsable body keeps the flag
							// set to true, so the report is not sent again.
							try {
								JSONObject jsonObject = new JSONObject(response);
								int code = jsonObject.optInt("code");
								if (code == 0) {
									Log.d("SDK激活上报悦玩>> :", "激活上报SUCC");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		} else {
			Log.d("SDK激活上报悦玩>> :", "非首次激活，已经上报过");
		}
	}


}
