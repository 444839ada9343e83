/*
 * Static helpers that give the Cocos2d-x game device, network, memory, signal and power data and
 * run clipboard, browser and full-screen actions, each through the activity or context held by
 * Cocos2dxHelper or Cocos2dxActivity. Data comes back as JSON strings or plain numbers; failures
 * inside the JSON builders are logged and yield null for device info or an empty string for other
 * info. getDeviceInfo also sets the flag read by isLuaInit, so that flag turns true only once
 * device info has been requested.
 */
package com.zalnetec;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.zalnetec.userSdk.MonitorPowerSignal;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class UtilSdk {
	private static final String TAG = "[Utils]";

	//lua初始化
	private static boolean bLuaInit = false;

	//是否lua初始化
	public static boolean isLuaInit(){
		// Written only by getDeviceInfo and never reset.
		return bLuaInit;
	}

	//取设备信息
	public static String getDeviceInfo(){
		//lua已经初始化
		bLuaInit = true;

		String strData = null;
		try{
			JSONObject josnData = new JSONObject();
			Activity activity = Cocos2dxHelper.getActivity();

			// Fallback order is telephony id, then Wi-Fi MAC, then ANDROID_ID. Each is tried only
			// while the previous result is null or empty, or is the placeholder MAC that Android 6
			// and later hand every app.
			String strDeviceId = "";
			try {
				// getDeviceId throws SecurityException without phone-state permission, and a null
				// manager throws NullPointerException; both are caught so the chain moves on to
				// the MAC.
				TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
				strDeviceId = tm.getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}

			//取wifi的mac地址
			if(TextUtils.isEmpty(strDeviceId)){
				// Unlike the telephony step this one has no try of its own, so a failure here
				// reaches the outer handler and the whole call returns null.
				WifiManager wifi = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
				strDeviceId = wifi.getConnectionInfo().getMacAddress();
			}

			if(TextUtils.isEmpty(strDeviceId) || "02:00:00:00:00:00".equals(strDeviceId)){
				// ANDROID_ID is the last fallback; whatever it returns is stored, even null.
				strDeviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			josnData.put("deviceId", strDeviceId);

			josnData.put("versionRelease", Build.VERSION.RELEASE);
			josnData.put("model", Build.MODEL);

			PackageManager pm = activity.getPackageManager();
			// getPackageInfo can throw NameNotFoundException, which also makes the method return
			// null.
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			josnData.put("versionCode", pi.versionCode);
			josnData.put("versionName", pi.versionName);

			josnData.put("isShowOtherInfo", 1);

			strData = josnData.toString();
		}catch (Exception e){
			e.printStackTrace();
		}

		return strData;
	}

	//设置剪贴板
	public static void setClipboard(final String text) {
		Log.d(TAG, "setClipboard:" + text);
		Activity activity = Cocos2dxHelper.getActivity();
		// The clipboard is set later on the UI thread, so this returns before the clip exists; the
		// text is used both as the clip's label and as its content.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clipboardManager = (ClipboardManager)Cocos2dxHelper.getActivity().getSystemService(Context.CLIPBOARD_SERVICE); //获取剪切板服务
				ClipData clipData = ClipData.newPlainText(text, text); //创建 ClipData 对象
				clipboardManager.setPrimaryClip(clipData); //设置剪切板内容
			}
		});
	}

	//打开浏览器
	public static void openUrl(final String uri){
		Log.d(TAG, "openUrl:" + uri);
		Activity activity = Cocos2dxHelper.getActivity();
		// The activity is fetched again inside run, so the intent starts from whichever activity
		// is current when the Runnable executes.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(uri));
				Cocos2dxHelper.getActivity().startActivity(intent);
			}
		});
	}

	//获取内存信息
	public static float getMemeryInfo(){

		ActivityManager activityManager = (ActivityManager) Cocos2dxActivity
				.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		int pid = android.os.Process.myPid();
		Debug.MemoryInfo[] memoryInfo = activityManager
				.getProcessMemoryInfo(new int[]{pid});

		// Only this process's pid is queried, so the array has one entry; getTotalPrivateDirty
		// reports kilobytes, returned widened to float.
		return memoryInfo[0].getTotalPrivateDirty();
	}

	//获取wifi状态
	public static int getWifiState()
	{
		WifiManager wifiManager = (WifiManager) Cocos2dxActivity.getContext().getSystemService(Context.WIFI_SERVICE);
		// Stays 0 when there is no Wi-Fi service, the same value as
		// WifiManager.WIFI_STATE_DISABLING.
		int wifiState = 0;
		if (wifiManager != null)
		{
			wifiState = wifiManager.getWifiState();
		}
		return wifiState;
	}

	//获取附加信息，信号，电池等
	public static String getOtherInfo()
	{
		String strData = "";
		try{
			JSONObject josnData = new JSONObject();
			// Any exception from these calls or from put leaves the empty string as the result.
			josnData.put("signal", MonitorPowerSignal.getSignal());
			josnData.put("power", MonitorPowerSignal.getPower());

			strData = josnData.toString();
		}catch (Exception e){
			e.printStackTrace();
		}

		return strData;
	}

	//判断网络是否可用
	public static boolean isNetworkAvailable() {
		Context context = Cocos2dxActivity.getContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}else{
			// true needs an active network that is both connected and in state CONNECTED; a
			// missing manager or no active network gives false.
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				if (networkInfo.isConnected()){
					if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static void hideKingKong(){
		// Throws ClassCastException if the current activity is not an AppActivity.
		AppActivity act = (AppActivity) Cocos2dxHelper.getActivity();
		act.setFullScreen();
	}
}
