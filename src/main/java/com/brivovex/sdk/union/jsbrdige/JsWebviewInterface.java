/*
 * Connects a JavaScript web page to the native SDK. At construction it registers named bridge
 * handlers on the WebViewBase, chosen by an integer page type, and it also pushes initial data
 * into the page through callHandler. The handlers parse the JSON the page sends and pass login,
 * sign-up, order and payment events to the host JsHandle, the PayManager pay callback and several
 * reporting plugins; some of them reply "true" to the page. Pay state (hasPaid, orderSn,
 * saveValue, productCount) is shared by the handlers of one instance, while isFirstEnter and
 * isYsdkCanClose are static and so shared by all instances. Through GameLife, resume and pause
 * calls track whether the page is in front and let a pay page ask the page to recheck its order
 * after the user returns.
 */
package com.brivovex.sdk.union.jsbrdige;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.UserParameter;
import com.norteria.sdkpubliclib.cps.CPSType;
import com.norteria.sdkpubliclib.cps.PayParameter;
import com.norteria.sdkpubliclib.db.OrderInfo;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.BasePreference;
import com.norteria.sdkpubliclib.utils.EmulatorUtils;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.ApkInfo;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.Security;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.iapi.GameLife;
import com.brivovex.sdk.union.iapi.JsHandle;
import com.brivovex.sdk.union.model.LogModel;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.plugin.CpsSDKPlugin;
import com.brivovex.sdk.union.plugin.DaLanSDKPlugin;
import com.brivovex.sdk.union.plugin.GDTSDKPlugin;
import com.brivovex.sdk.union.plugin.JiYouCpsPlugin;
import com.brivovex.sdk.union.plugin.KuaiShouSDKPlugin;
import com.brivovex.sdk.union.plugin.LingLingCpsPlugin;
import com.brivovex.sdk.union.plugin.TTUpdateData;
import com.brivovex.sdk.union.plugin.XinShuCpsPlugin;
import com.brivovex.sdk.union.ui.SignUpPromptFragment;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.floatwidget.FloatButtonView;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.ui.webview.WebViewBase;
import com.brivovex.sdk.union.util.IntenetUtil;
import com.brivovex.sdk.union.util.ThirdSdkUniqueCommon;
import com.brivovex.sdk.union.util.Time;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * 网页与SDK之间的JS交互类，根据页面类型注册对应的处理器。
 */
public class JsWebviewInterface implements GameLife {

	/**
	 * Public and static, so every instance shares it. It is false while an in-SDK purchase started
	 * from registInnerPurchaseFunction waits for its result, and true otherwise.
	 */
	public static boolean isYsdkCanClose = true;
	/**
	 * Static, so the YYB automatic login in initLoginInter runs only for the first login page
	 * created in the process.
	 */
	private static boolean isFirstEnter = true;

	/**
	 * Set by the creator. In addInterface it decides which handlers exist. Type 37 also turns on
	 * the cancel report in registReturnGameFunction and the order recheck in onGameResume.
	 */
	private int type = 0;
	/**
	 * saveValue, orderSn and productCount are filled by the registInnerPurchaseFunction handler in
	 * initPayYsdk and read later by ysdkInnerPurchaseFunctionSuc.
	 */
	private String saveValue;
	private String orderSn;
	private int productCount;
	//存储sp文件对应的值
	public final static String SP_NAME = "JS_WEB_SP";


	/**
	 * Host callback that receives the raw login JSON in registLoginVerifySuccessFunction before
	 * any parsing.
	 */
	private JsHandle handle;
	/**
	 * Becomes true on the first success or failure report. After that, failure and cancel reports
	 * from the page are suppressed.
	 */
	private boolean hasPaid = false;
	private WebViewBase webview;
	private Activity activity;
	private Fragment fragment;
	/**
	 * Cleared by onGamePause and set again by later resumes. checkOrder does nothing while it is
	 * false.
	 */
	private boolean isFront = true;
	//判断是否为首次进入
	private boolean isFirstEnterPay = true;
	/**
	 * Created only in initPayInter and null on every other page type, so onGameResume posts no
	 * order check for those pages.
	 */
	private Handler handler;

	/**
	 * The activity is taken from the fragment here, so the fragment must already be attached. All
	 * handlers are registered before the constructor returns.
	 */
	public JsWebviewInterface(int type, Fragment fragment, JsHandle handle, WebViewBase webview) {
		this.type = type;
		this.activity = fragment.getActivity();
		this.handle = handle;
		this.webview = webview;
		this.fragment = fragment;
		addInterface();
	}

	/**
	 * Private preference file, used here to remember per uid whether the VIP link was already
	 * shown.
	 */
	private static SharedPreferences getSP(Context context){
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Page type 33 is the login page, 37 the pay page, 65, 69 and 70 the plain user centre, and 71
	 * and 72 the user centre with the game download handler. Any other type registers nothing.
	 */
	public void addInterface() {
		switch (type) {
			case 33:
				// Turns on the web view's drawing cache, which getDrawingCache depends on when its
				// content is captured into a bitmap.
				webview.setDrawingCacheEnabled(true);
				initLoginPage();
				initLoginInter();
				// 用户中心js交互接口
				initUsercenterInter();
				break;
			case 37:
				// 用户中心js交互接口
				initUsercenterInter();
				initPayInter();
				break;
			case 65:
			case 69:
			case 70:
				// 用户中心js交互接口
				initUsercenterInter();
				break;
			case 71:
				initUsercenterInter();
				initNewgameList();
				break;
			case 72:
				initNewgameList();
				initUsercenterInter();
				break;
		}
	}
	
	private void initNewgameList() {
		// The page sends JSON with a gameUrl, which is opened with ACTION_VIEW so the system picks
		// the app that handles it. A missing gameUrl or malformed JSON only prints the stack
		// trace, and the page gets no reply.
		webview.registerHandler("gameOpenDownloads", new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					JSONObject json = new JSONObject(data);
					String gameUrl = json.getString("gameUrl");
					Uri uri = Uri.parse(gameUrl);
			        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			        activity.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The msg key is always present. It holds the empty string when msg is null or empty, and msg
	 * otherwise; for example, jsonData("支付成功") gives {"msg":"支付成功"}.
	 */
	public JSONObject jsonData(String msg) {
		JSONObject json = new JSONObject();
		try {

			json.put("msg", "");
			if (!TextUtils.isEmpty(msg)) {
				json.put("msg", msg);
			}

		} catch (Exception e) {
		}

		return json;
	}

	private void initPayInter() {

		// Bound to the looper of the constructing thread. onGameResume posts checkOrder through
		// it.
		handler = new Handler();

		HashMap<String, Object> basicParams = PayManager.getInstance().getBasicParams();
		// Without basic params the page closes before any pay handler is registered.
		// registReturnGameFunction is already in place, because initUsercenterInter runs first for
		// type 37.
		if (basicParams == null) {
			activity.finish();
			return;
		}
		//参数
		JSONObject params = new JSONObject(basicParams);
		//H5参数,进行统计
		webview.callHandler("registFunReportFunction", params.toString(), new CallBackFunction() {

			@Override
			public void onCallBack(String data) {
				// The page's reply to the basic params pushed through registFunReportFunction is
				// only logged.
				Log.d("JsWebViewInterface：", data);
			}
		});

		//获取订单号
		webview.registerHandler("getOrdersInfo", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {

				//订单号
				Log.d("JsWebViewInterface:", data);
				// Gets the raw string before parsing, so it still runs when data is not valid
				// JSON. Every reporter after it is skipped in that case.
				DaLanSDKPlugin.getInstance().order(data);

				JSONObject jsoData = null;
                try {
                    // The same object goes to JiYouCpsPlugin first and is then extended with game,
                    // time and device fields for XinShuCpsPlugin. Moving these calls changes which
                    // fields each plugin sees.
                    jsoData = new JSONObject(data);
                    //CPS统计
                    //吉游数据效果广告监控平台,订单信息上报
                    JiYouCpsPlugin.getInstance().order(jsoData);

                    //新数CPS统计
                    jsoData.put("c_game_id", SDKManager.getInstance().getAppKey()); //游戏id
                    jsoData.put("create_time", Time.formatSTime(new Date().getTime()));//订单创建时间
                    jsoData.put("device_id", SDKManager.getInstance().getIMEI());//imei
                    jsoData.put("mac", SDKManager.getInstance().getMACAddress());
                    jsoData.put("ip", SDKManager.getInstance().getIpAddress());
                    jsoData.put("adid", SDKManager.getInstance().getAndroidId());
                    XinShuCpsPlugin.getInstance().order(activity, jsoData);

					// TOUTIAO
					//判断是否有TT广告
					if (ThirdSdkInfo.TTinfo.isTtUp()) {
						// Only the first true check among TT, GDT and KuaiShou stores a row. The
						// row keeps the pending order locally under yw_order_sn until
						// registFunSuccessReportFunction deletes it. getJSONObject throws when
						// orderInfo is absent, which ends the handler in the catch.
						JSONObject orderInfo = jsoData.getJSONObject("orderInfo");
						OrderInfo info = new OrderInfo();
						info.setUid(jsoData.optString("uid"));
						info.setAccess_token(orderInfo.optString("access_token"));
						info.setOrder_number(orderInfo.optString("yw_order_sn"));
						info.setCreate_time(Time.unixTime());
						// total_fee is divided by 100 and stored as text: 648 becomes "6.48", and
						// 600 becomes "6.0".
						info.setTotal_fee(String.valueOf(orderInfo.optDouble("total_fee") / 100));
						info.setProduct(orderInfo.optString("product"));
						info.setProduct_id(orderInfo.optString("product_id"));
						// save() returns false instead of throwing, so a failed insert is only
						// logged and the handler goes on.
						if (info.save()) {
							Log.d("NorteRia - 头条", "存储本地数据OrderInfo表数据成功");
						} else {
							Log.d("NorteRia - 头条", "存储本地数据OrderInfo表数据失败");
						}

					}
					//广点通
					else if (GDTSDKPlugin.getInstance().isGDT()) {
						// Builds the same row as the TT branch; it is reached only when TT
						// reporting is off.
						JSONObject orderInfo = jsoData.getJSONObject("orderInfo");
						OrderInfo info = new OrderInfo();
						info.setUid(jsoData.optString("uid"));
						info.setAccess_token(orderInfo.optString("access_token"));
						info.setOrder_number(orderInfo.optString("yw_order_sn"));
						info.setCreate_time(Time.unixTime());
						info.setTotal_fee(String.valueOf(orderInfo.optDouble("total_fee") / 100));
						info.setProduct(orderInfo.optString("product"));
						info.setProduct_id(orderInfo.optString("product_id"));
						if (info.save()) {
							Log.d("NorteRia - 广点通", "存储本地数据OrderInfo表数据成功");
						} else {
							Log.d("NorteRia - 广点通", "存储本地数据OrderInfo表数据失败");
						}
					}
					//快手
					else if (KuaiShouSDKPlugin.getInstance().isKuaiShou()) {
						// Reached only when neither TT nor GDT applies, and stores the same row
						// again.
						JSONObject orderInfo = jsoData.getJSONObject("orderInfo");
						OrderInfo info = new OrderInfo();
						info.setUid(jsoData.optString("uid"));
						info.setAccess_token(orderInfo.optString("access_token"));
						info.setOrder_number(orderInfo.optString("yw_order_sn"));
						info.setCreate_time(Time.unixTime());
						info.setTotal_fee(String.valueOf(orderInfo.optDouble("total_fee") / 100));
						info.setProduct(orderInfo.optString("product"));
						info.setProduct_id(orderInfo.optString("product_id"));
						if (info.save()) {
							Log.d("NorteRia - 快手", "存储本地数据OrderInfo表数据成功");
						} else {
							Log.d("NorteRia - 快手", "存储本地数据OrderInfo表数据失败");
						}
					}
                } catch (JSONException e) {
                    e.printStackTrace();
                }
			}
		});

		// 联合支付回传
		webview.registerHandler("registUnionPayFunction", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
                // Combines the page's access token and order number with the current user's uid
                // and the SDK's app key and version. getUserInfo() is read at call time.
                try {
                    JSONObject json = new JSONObject(data);
                    String access_token = json.optString("access_token");
                    String order_sn = json.optString("yw_order_sn");
                    String uid = UserManager.getInstance().getUserInfo().getUid();
                    String jh_app_id = SDKManager.getInstance().getAppKey();
                    String sdk_version = SDKManager.getInstance().getSdkVersion();

                    JSONObject params = new JSONObject();
                    params.put("access_token", access_token);
                    params.put("order_sn", order_sn);
                    params.put("os", "Android");
                    params.put("uid", uid);
                    params.put("jh_app_id", jh_app_id);
                    params.put("sdk_version", sdk_version);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
			}
		});

		webview.registerHandler("registFunSuccessReportFunction", new BridgeHandler() {//交易成功

			@Override
			public void handler(String data, CallBackFunction function) {
                try {
                    // The three branches below are exclusive: at most one of TT, GDT and KuaiShou
                    // receives the purchase, and that branch then deletes the OrderInfo rows that
                    // getOrdersInfo saved for the same yw_order_sn.
                    JSONObject jsoData = new JSONObject(data);
                    //TOUTIAO
					if (ThirdSdkInfo.TTinfo.isTtUp()) {
						String product = jsoData.getString("product");
						String product_id = jsoData.getString("product_id");
						// getInt needs total_fee to be int-compatible, or the handler ends in the
						// catch. The value is passed unchanged to the TT purchase call and to
						// TTUpdateData as currency_amount.
						int total_fee = jsoData.getInt("total_fee");
						UnionSDK.getInstance().getTTSDK().purchase(product, product, product_id, 1, "1", "RMB", true, total_fee);
						JSONObject purchaseData = new JSONObject();
						purchaseData.put("content_type", product);
						purchaseData.put("content_name", product);
						purchaseData.put("content_id", product_id);
						purchaseData.put("content_num", 1);
						purchaseData.put("payment_channel", "1");
						purchaseData.put("currency", "RMB");
						purchaseData.put("is_success", true);   //交易是否成功
						purchaseData.put("yw_order_sn", jsoData.optString("yw_order_sn"));   //订单ID
						purchaseData.put("currency_amount", total_fee);  //付款金额
						TTUpdateData.getInstance().purchase(purchaseData);

						//删除多余的综合统计数据
						if (LitePal.where("order_number = ? ", jsoData.optString("yw_order_sn")).order("create_time").find(OrderInfo.class).size() > 0) {
							// The count query only guards the delete. deleteAll with the same
							// condition removes every row with that order number.
							LitePal.deleteAll(OrderInfo.class, "order_number = ? ", jsoData.optString("yw_order_sn"));
						}
					}

					//广点通
					else if (GDTSDKPlugin.getInstance().isGDT()) {
						GDTSDKPlugin.getInstance().purchase(jsoData);

						//删除多余的综合统计数据
						if (LitePal.where("order_number = ? ", jsoData.optString("yw_order_sn")).order("create_time").find(OrderInfo.class).size() > 0) {
							LitePal.deleteAll(OrderInfo.class, "order_number = ? ", jsoData.optString("yw_order_sn"));
						}
					}

					//快手
					else if (KuaiShouSDKPlugin.getInstance().isKuaiShou()) {
						// KuaiShou gets total_fee as a double, unchanged and not divided by 100.
						double pay_money = jsoData.getDouble("total_fee");
						JSONObject params = new JSONObject();
						params.put("user_id", jsoData.optString("uid"));// 用户帐号
						params.put("yw_order_sn", jsoData.optString("yw_order_sn"));// 订单号
						params.put("product_id", jsoData.optString("product_id"));// 商品id
						params.put("jh_channel", SDKManager.getInstance().getChannelId());// 渠道id

						KuaiShouSDKPlugin.getInstance().onPay(pay_money, params);


						//删除多余的综合统计数据
						if (LitePal.where("order_number = ? ", jsoData.optString("yw_order_sn")).order("create_time").find(OrderInfo.class).size() > 0) {
							LitePal.deleteAll(OrderInfo.class, "order_number = ? ", jsoData.optString("yw_order_sn"));
						}
					}


					// Runs after whichever branch ran above, or none. The lambda gets a CPS SDK
					// from getCpsSdkNoEmpty and reports this order as successful, using the same
					// pay_money.
					double pay_money = jsoData.getDouble("total_fee");
					CpsSDKPlugin.getCpsSdkNoEmpty(cps -> {
						PayParameter parameter = new PayParameter();
						// 角色ID处传用户ID。
						parameter.setApp_role_id(jsoData.optString("uid")); // 角色ID。
						parameter.setProduct_id(jsoData.optString("product_id")); // 商品ID。
						parameter.setProduct(jsoData.optString("product")); // 商品名。
						parameter.setJh_channel(SDKManager.getInstance().getChannelId()); // 渠道id。
						parameter.setUser_id(jsoData.optString("uid")); // 登录游戏的用户ID
						CPSType.PayType payType = CPSType.PayType.get(jsoData.optString("pay_type"));
						cps.payResultEvent(jsoData.optString("yw_order_sn"), true, pay_money, payType, parameter);
					});

					// Set before the host callback, so a later registFunFailFunction or
					// registReturnGameFunction call on this page reports neither failure nor
					// cancel.
					hasPaid = true;
					// 上报
					ThirdPartySDKImpl.getInstance().completionPayment(data);
					// The host gets code 32 together with the 支付成功 message.
					PayManager.getInstance().getPayCallback().onFinished(32, jsonData("支付成功"));
					// 支付状态回调接口
					DaLanSDKPlugin.getInstance().pay(data);

					//CPS统计
					JiYouCpsPlugin.getInstance().pay(jsoData);

					// These puts change jsoData in place, so LingLingCpsPlugin below also receives
					// the XinShu fields, plus user_id copied from uid.
					jsoData.put("c_game_id", SDKManager.getInstance().getAppKey()); //游戏id
					jsoData.put("pay_time", Time.formatSTime(new Date().getTime()));//支付时间
					jsoData.put("device_id", SDKManager.getInstance().getIMEI());//imei
					jsoData.put("mac", SDKManager.getInstance().getMACAddress());
					jsoData.put("ip", SDKManager.getInstance().getIpAddress());
					jsoData.put("adid", SDKManager.getInstance().getAndroidId());
					XinShuCpsPlugin.getInstance().pay(activity, jsoData);

					//领领CPS统计
					jsoData.put("user_id", jsoData.optString("uid"));
					LingLingCpsPlugin.getInstance().uploadData(activity, jsoData, "recharge");


					// The VIP link is shown at most once per uid in this app's preferences. uid
					// "123", for example, gives the key vip_link_look123, which is set to true
					// only after the link page is opened.
					String vipLinkLookKey = "vip_link_look" + jsoData.optString("uid");
					if (!getSP(activity).getBoolean(vipLinkLookKey, false)) {
						// getString throws when vip_link is missing, which moves to the catch. An
						// empty link does nothing and leaves the flag false, so a later payment
						// can still show it.
						String vip_link = jsoData.getString("vip_link");
						if (vip_link != null && !"".equals(vip_link)) {
							// Posted to the main looper with a 4000 ms delay, so the link page
							// opens about four seconds after the success report.
							new Handler(Looper.getMainLooper()).postDelayed(
									new Runnable() {
										@Override
										public void run() {
											WebActivityContainer.payVipServer(activity, vip_link);
											SharedPreferences.Editor edit = getSP(activity).edit();
											edit.putBoolean(vipLinkLookKey, true);
											edit.apply();
										}
									}, 4000);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Also reached after a JSONException in the block above, so the page gets "true"
				// whenever function is non-null, even if hasPaid and the host callback were
				// skipped.
				if (function != null) {
					function.onCallBack("true");
				}
			}
		});

		webview.registerHandler("registFunFailFunction", new BridgeHandler() {//交易失败

					@Override
					public void handler(String data, CallBackFunction function) {
						// Reports failure with code 33 only once, and only when no success was
						// seen. Later failure calls get no reply at all.
						if (!hasPaid) {
							PayManager.getInstance().getPayCallback().onFinished(33, jsonData("支付失败"));
							hasPaid = true;
							if (function != null) {
								function.onCallBack("true");
							}
						}

					}
				});

		// Only these two third-party SDK modes get the in-SDK purchase handler from initSDKPay.
		if (ThirdPartySDKImpl.getInstance().isHuaWeiSDK() || ThirdPartySDKImpl.getInstance().isMIUISDK()) {
			initSDKPay();
		}
	}

	private void initUsercenterInter() {

		// Replies "true" and closes the activity. On the pay page (type 37), closing before any
		// success or failure report sends code 34 with 取消支付 to the host, if a pay callback is set.
		webview.registerHandler("registReturnGameFunction", new BridgeHandler() {// 关闭当前webview，返回到游戏界面

			@Override
			public void handler(String data, CallBackFunction function) {
				if (type == 37 && !hasPaid) {
					if (PayManager.getInstance().getPayCallback() != null) {
						PayManager.getInstance().getPayCallback().onFinished(34, jsonData("取消支付"));
					}
				}
				function.onCallBack("true");
				activity.finish();

			}
		});
	}

	private void initLoginInter() {

		// Handles a finished sign-up from the page. The user name and password go to
		// SignUpPromptFragment, and the new account is then reported to the reporting plugins.
		webview.registerHandler("registScreenShotingFunction", new BridgeHandler() {// 注册成功回调

					@Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject json = new JSONObject(data);
                            final String username = json.optString("user_name");
                            final String userid = json.optString("user_id");
                            final String password = json.optString("password");

							SignUpPromptFragment.signUpInfo(username, password);

							//上报注册成功
							//头条SDK：注册数据上报
							if (ThirdSdkInfo.TTinfo.isTtUp()) {
								// TT takes priority over GDT here, and at most one of them gets
								// the sign-up. The KuaiShou, DaLan, JiYou, LingLing, XinShu and
								// CPS reports below are called whichever of these applies.
								UnionSDK.getInstance().getTTSDK().register("account", true);//注册方式及是否成功
								//头条统计
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("user_id", userid);
								map.put("plain_id", SDKManager.getInstance().getChannelId());
								map.put("imei", AndroidOSInfo.getIMEI(activity));
								TTUpdateData.getInstance().register(map);
							} else if (GDTSDKPlugin.getInstance().isGDT()) {
								//广点通SDK：注册数据上报
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("user_id", userid);
								map.put("plain_id", SDKManager.getInstance().getChannelId());
								map.put("imei", AndroidOSInfo.getIMEI(activity));
								GDTSDKPlugin.getInstance().register(map);
							}
							//快手统计：用户ID、用户名、渠道号
							JSONObject params = new JSONObject();
							params.put("user_id", userid);
							params.put("user_name", username);
							params.put("jh_channel", SDKManager.getInstance().getChannelId());
							KuaiShouSDKPlugin.getInstance().register(params);

							//大蓝统计
							DaLanSDKPlugin.getInstance().register();
							//吉游数据效果广告监控平台,注册信息上报
							JiYouCpsPlugin.getInstance().register();

							//领领CPS统计
							LingLingCpsPlugin.getInstance().uploadData(activity, json, "register");

							//新数CPS统计
							HashMap<String, String> map = new HashMap<String, String>();
							// LingLingCpsPlugin received the raw sign-up JSON above. XinShu
							// instead gets this separate map, with the sign-up time formatted at
							// the moment of the call.
							map.put("user_id", userid);
							map.put("c_game_id", SDKManager.getInstance().getAppKey()); //游戏id
							map.put("register_time", Time.formatSTime(new Date().getTime()));//注册时间
							map.put("device_id", SDKManager.getInstance().getIMEI());//imei
							map.put("mac", SDKManager.getInstance().getMACAddress());
							map.put("ip", SDKManager.getInstance().getIpAddress());
							map.put("adid", SDKManager.getInstance().getAndroidId());
							XinShuCpsPlugin.getInstance().register(activity, map);
							//通用CPS统计
							CpsSDKPlugin.getCpsSdkNoEmpty(cps -> {
								UserParameter parameter = new UserParameter();
								parameter.setUserId(userid); // 用户ID
								parameter.setJh_channel(SDKManager.getInstance().getChannelId()); // 渠道id
								parameter.setImei(SDKManager.getInstance().getIMEI()); // IMEI
								// Reports the sign-up as successful with the mobile register type,
								// and passes the original data string along with the parameter
								// object.
								cps.registerEvent(true, CPSType.RegisterType.mobile, null, parameter, data);
							});

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
					}
				});

		webview.registerHandler("registLoginVerifySuccessFunction", new BridgeHandler() {// 登录验证成功

					@SuppressWarnings("static-access")
					@Override
					public void handler(String data, CallBackFunction function) {
                        try {
                            // The host JsHandle gets the raw data before parsing, so it sees the
                            // login even if the JSON is malformed. All reporters below are skipped
                            // in that case.
                            handle.handle(data);

                            JSONObject json = new JSONObject(data);

							DaLanSDKPlugin.getInstance().login(json.optString("user_id"));

							//吉游数据效果广告监控平台,登录上报
                            JiYouCpsPlugin.getInstance().init();
                            JiYouCpsPlugin.getInstance().login(json.optString("user_id"));

                            //领领CPS统计
                            LingLingCpsPlugin.getInstance().uploadData(activity, json, "login");

                            //快手统计
                            JSONObject params = new JSONObject();
                            params.put("user_id", json.optString("user_id"));// 用户ID
                            params.put("user_name", json.optString("user_name"));// 用户名
                            params.put("jh_channel", SDKManager.getInstance().getChannelId());// 渠道id

                            KuaiShouSDKPlugin.getInstance().login(params);

                            //新数CPS统计
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("user_id", json.optString("user_id"));
                            map.put("c_game_id", SDKManager.getInstance().getAppKey()); //游戏id
                            map.put("login_time", Time.formatSTime(new Date().getTime()));//登录时间
                            map.put("device_id", SDKManager.getInstance().getIMEI());//imei
                            map.put("mac", SDKManager.getInstance().getMACAddress());
                            map.put("ip", SDKManager.getInstance().getIpAddress());
                            map.put("adid", SDKManager.getInstance().getAndroidId());
                            XinShuCpsPlugin.getInstance().login(activity, map);

							//判断游戏vip状态
							String isVIP = json.optString("is_vip");
							String strTRUE = "1";
							// Counts as VIP only when is_vip is exactly "1". A missing key gives
							// the empty string and so false.
							boolean hile = isVIP.equals(strTRUE);

							// When the page reports VIP and the stored state is not yet VIP, the
							// IsCSClick flag is reset before the new state is stored. A user who
							// was already VIP keeps the flag.
							if (hile) {
								//读取到的状态不是vip时，重置客服点击状态
								if (!FloatButtonView.isVIP(activity))
									FloatButtonView.setIsCSClick(activity, false);
							}
							FloatButtonView.setIsVIP(activity, hile);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (function != null) {
							function.onCallBack("true");
						}
					}
				});

		// YSDK登录
		if (ThirdPartySDKImpl.getInstance().isYYBSDK()) {

			// data must be a plain integer string: Integer.parseInt throws NumberFormatException
			// otherwise, and it is not caught here. canYsdkLogin is stored before the login
			// starts.
			webview.registerHandler("yybLogin", new BridgeHandler() {

				@Override
				public void handler(String data, CallBackFunction function) {
					int loginType = Integer.parseInt(data);
					BasePreference preference = new BasePreference(activity);
					preference.setBoolean("canYsdkLogin", true);
					ThirdPartySDKImpl.getInstance().login(loginType);
				}
			});


			Log.i("ysdk auto login:" + isFirstEnter);
			// isFirstEnter is cleared as soon as the request is sent, whatever the result, so a
			// failed automatic login is not retried by later login pages.
			if (isFirstEnter) {
				ThirdPartySDKImpl.getInstance().setActivity(activity);
				ThirdPartySDKImpl.getInstance().getMapThirdSdk(new ICallback() {

					@Override
					public void onFinished(int code, JSONObject obj) {
						// Only code 4113 goes on. The open_id from the SDK result is mapped
						// through ThirdSdkUniqueCommon, and a mapped result with code 229 is
						// pushed to the page's thirdPartyLogins handler with no callback.
						if (code == 4113) {
							try {
								ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(activity, obj.getString("open_id"),
										new ICallback() {

											@Override
											public void onFinished(int code, JSONObject obj) {
												Log.i("ysdk auto login:" + code + " " + obj.toString());
												if (code == 229) {
													webview.callHandler("thirdPartyLogins", obj.toString(), null);
												}
											}
										}, ThirdPartySDKImpl.getInstance().getAppid(activity));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				isFirstEnter = false;
			}
		}

		if (ThirdPartySDKImpl.getInstance().isHuaWeiSDK() || ThirdPartySDKImpl.getInstance().isMIUISDK()) {
			// Starts the third-party SDK login when the page asks. On code 0 the id found under
			// msg is mapped, and a mapped account with code 229 is pushed to thirdPartyLogins.
			// Codes 1 and 2 close the web container, and other codes do nothing.
			webview.registerHandler("normalThirdSdkLogin", new BridgeHandler() {

				@Override
				public void handler(String data, CallBackFunction function) {

					ThirdPartySDKImpl.getInstance().login(activity, new ICallback() {

						@Override
						public void onFinished(int code, JSONObject obj) {
							if (code == 0) {
								try {
									ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(activity,
											obj.getString("msg"), new ICallback() {

												@Override
												public void onFinished(int code, JSONObject obj) {
													if (code == 229) {
														webview.callHandler("thirdPartyLogins",
																obj.toString(), new CallBackFunction() {

																	@Override
																	public void onCallBack(String data) {

																	}
																});
													}
												}
											}, ThirdPartySDKImpl.getInstance().getAPPID());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (code == 1 || code == 2) {
								WebActivityContainer.finshActivity();
							}
						}
					});
				}
			});
		}
	}

	// 收集设备及应用参数，初始化登录页
	private void initLoginPage() {
		// ob goes under attributeReportParams, and extra_data carries device fields. json wraps
		// both with app, channel and version fields before it is sent to registJSInitial.
		JSONObject json = new JSONObject();
		JSONObject extra_data = new JSONObject();
		JSONObject ob = new JSONObject();
		String channel_id = SDKManager.getInstance().getChannelId();
		String imei = AndroidOSInfo.getIMEI2(fragment);
		String ipaddress = IntenetUtil.getLocalIpAddress();
		String istablet = String.valueOf(AndroidOSInfo.isPad(activity));
		DeviceInfo.getMACAddress();
		String network = IntenetUtil.getNetwork(activity);
		String op = AndroidOSInfo.getOperator(activity);
		Point point = ScreenUtils.getRealResolution(activity);
		// Joined as width*height, so a 1080 by 2340 screen gives "1080*2340".
		String resolution = point.x + "*" + point.y;
		String pkgname = activity.getPackageName();
		String product_model = AndroidOSInfo.getSystemModel();
		String system_version = AndroidOSInfo.getAndroidVersion();
		String time = String.valueOf(System.currentTimeMillis());
		String uuid = SDKManager.getInstance().getDeviceId();
		AndroidOSInfo.getAndroidId(activity);

		// is_ysdk is "0" when isYYBSDK() is true, and "1" otherwise.
		String is_ysdk = "1";
		if (ThirdPartySDKImpl.getInstance().isYYBSDK()) {
			is_ysdk = "0";
		}
		String gameversion = ApkInfo.getApkVersion(activity);
		String jh_app_id = SDKManager.getInstance().getAppKey();
		String sdk_version = SDKManager.getInstance().getSdkVersion();

		SharedPreferences sharedPreferences = activity.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
		// "1" when is_upload_init is stored as true in the NorteriaConfig preferences, otherwise
		// the empty string.
		String isUploadActive = sharedPreferences.getBoolean("is_upload_init", false)?"1":"";
		Log.d("是否已经上报", isUploadActive);

		try {
			ob.put("appid", jh_app_id);
			ob.put("bundleid", pkgname);
			ob.put("channelid", channel_id);
			ob.put("currencyamount", "NULL");
			ob.put("device_id", imei);
			ob.put("devicetype", product_model);
			ob.put("idfv", "NULL");
			ob.put("inip", ipaddress);
			ob.put("istablet", istablet);
			ob.put("network", network);
			ob.put("op", op);
			ob.put("os", "android");
			ob.put("osversion", system_version);
			ob.put("resolution", resolution);
			ob.put("sdkVersion", sdk_version);
			ob.put("time", time);
			ob.put("transactionid", "NULL");
            ob.put("uuid", uuid);
			ob.put("what", "attribute");
			ob.put("who", "NULL");
			ob.put("zfmenttype", "NULL");
			ob.put("zftype", "NULL");
			ob.put("isUploadActive", isUploadActive);

            // 获取用户的WIFI名称
            WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi;
            String name = null;
            // getConnectionInfo can return null. name then stays null, and org.json's put with a
            // null value removes the wifiname key from both objects instead of writing null.
            if ((wi = wm.getConnectionInfo()) != null)
                name = wi.getSSID();
            ob.put("wifiname", name);

			ob.put("set_ums_wx_sdk", "1");

            extra_data.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());
            extra_data.put("android_version", SDKManager.getInstance().getAndroidVersion());
            extra_data.put("device_id", SDKManager.getInstance().getDeviceId());
            extra_data.put("device_name", SDKManager.getInstance().getDeviceName());
            extra_data.put("imei", SDKManager.getInstance().getIMEI());
            extra_data.put("ip_addr", IntenetUtil.getLocalIpAddress());
            extra_data.put("os", "Android");
            extra_data.put("jh_channel", SDKManager.getInstance().getChannelId());
            extra_data.put("sdk_version", SDKManager.getInstance().getSdkVersion());
            extra_data.put("wifiname", name);
            JSONObject jsonObject = new JSONObject(EmulatorUtils.isEmulator(activity));
            // The emulator result must contain isEmulator as a boolean, or the unboxing cast
            // fails. true maps to 2 and false to 0.
            extra_data.put("system_proprety", ((boolean) jsonObject.opt("isEmulator")) ? 2 : 0);

			json.put("attributeReportParams", ob);
			json.put("extra_data", extra_data);
			json.put("game_version", gameversion);
			json.put("jh_app_id", jh_app_id);
			json.put("jh_channel", channel_id);
			json.put("sdk_version", sdk_version);
			json.put("is_ysdk", is_ysdk);
			// A JSONException in any put above ends the block early, and the partly filled json is
			// still sent below.
			json.put("third_sdk_status", new BasePreference(activity).getBoolean("third_sdk_status", false));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The page's reply is only logged, and it marks the login page as complete through
		// LogModel.
		webview.callHandler("registJSInitial", json.toString(), new CallBackFunction() {

			@Override
			public void onCallBack(String data) {
				Log.i(data);
				LogModel.loginPageComplete(activity);
			}
		});

		// YSDK
		JSONObject info = new JSONObject();
		try {
			info.put("jh_app_id", jh_app_id);
			info.put("channel", channel_id);
			info.put("time", time);
			info.put("device_id", uuid);

			// Signed in two MD5 rounds. strsign is the app id, channel, time and device id joined
			// together; final_sign = strsign + MD5(strsign + jhSign) + jhSign; and sign =
			// MD5(final_sign). The page gets the four plain fields and sign, but not jhSign.
			String strsign = jh_app_id + channel_id + time + uuid;
			String jhsign = SdkInfo.getInstance().getJhSign();
			String final_sign = strsign + Security.generateMD5String(strsign + jhsign) + jhsign;
			String sign = Security.generateMD5String(final_sign);
			info.put("sign", sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Sent with no callback, so any reply from the page is ignored.
		webview.callHandler("registYSDKUserUpdate", info.toString(), null);

	}

	/**
	 * 进行截屏，保存在本地相册
	 */
	@SuppressLint("SdCardPath")
	private boolean savePhone(String fileName, JsWebviewBase webview, Activity activity) {

		// Saves the web view's drawing cache as DCIM/Camera/<fileName>.png on external storage,
		// creating the folder if needed. It returns true only when PNG compression succeeded, and
		// false after a file or IO error.
		boolean saved = false;
		String location = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

		Bitmap bitmap = webview.getDrawingCache();
		// Drawing the view onto a canvas backed by the cache bitmap renders the current content
		// into that bitmap. getDrawingCache must not return null here.
		Canvas canvas = new Canvas(bitmap);
		webview.draw(canvas);

		File images = new File(location, fileName + ".png");
		File filedir = new File(location);
		if (!filedir.exists()) {
			filedir.mkdirs();
		}
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(images);
			// The quality value 90 has no effect with PNG, which is lossless.
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)) {

				fos.flush();
				fos.close();
				Uri uri = Uri.fromFile(images);
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(uri);
				activity.sendBroadcast(intent); // 这个广播的目的就是更新图库
				saved = true;
			}
			return saved;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onGameResume() {
		// The first resume after creation only clears the flag. Each later resume marks the page
		// as in front and, on the pay page with a handler, schedules checkOrder 2000 ms later.
		if (isFirstEnterPay) {
			isFirstEnterPay = false;
		} else {
			isFront = true;
			if (type == 37) {
				if (handler != null) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							checkOrder();
						}
					}, 2000);
				}
			}
		}

	}

	@Override
	public void onGamePause() {
		isFront = false;
	}

	private void checkOrder() {
		// isFront is read again after the delay, so a pause within those 2000 ms skips the check.
		// The page is first told to close its order frame, then asked to check the order state,
		// with "true" or "false" for TT reporting.
		if (isFront) {
			webview.callHandler("closeOrderFrame", "1", new CallBackFunction() {

				@Override
				public void onCallBack(String data) {

				}
			});
			//头条SDK：传入是否启用头条上报
			String code = String.valueOf(ThirdSdkInfo.TTinfo.isTtUp());

			Log.d("JsWebviewInterface:", "前端检查订单方法checkOrderState");
			webview.callHandler("checkOrderState", code, new CallBackFunction() {

				@Override
				public void onCallBack(String data) {

				}
			});
		}
	}

	/**
	 * Maps openId through ThirdSdkUniqueCommon with the SDK's app id. On code 229,
	 * Util.YYB_LOGIN_FIRST is cleared before the mapped account is pushed to thirdPartyLogins.
	 */
	public void ysdkthirdPartyLogins(String openId, String ts) {
		ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(activity, openId, new ICallback() {

					@Override
					public void onFinished(int code, JSONObject obj) {
						if (code == 229) {
							Util.YYB_LOGIN_FIRST = false;
							webview.callHandler("thirdPartyLogins", obj.toString(), new CallBackFunction() {

								@Override
								public void onCallBack(String data) {

								}
							});
						}
					}
				}, ThirdPartySDKImpl.getInstance().getAppid(activity));

	}

	private void ysdkInnerPurchaseFunctionSuc(boolean status) {

		// Uses orderSn, saveValue and productCount stored by the registInnerPurchaseFunction
		// handler in initPayYsdk, so it must run after that handler. Code 4352 reports success to
		// the host with code 32.
		ThirdPartySDKImpl.getInstance().ysdkInnerPurchaseFunctionSuc(activity, orderSn, saveValue,
				String.valueOf(productCount), new ICallback() {

					@Override
					public void onFinished(int code, JSONObject result) {
						if (code == 4352) {
							PayManager.getInstance().getPayCallback().onFinished(32, jsonData("支付成功"));
						}
					}
				});

	}

	public void initPayYsdk() {

		webview.registerHandler("registInnerPurchaseFunction", new BridgeHandler() {// 支付sdk内部支付回调

					@Override
					public void handler(String data, CallBackFunction function) {
						try {
							// Cleared while the order is checked, and set back to true when
							// checkOrder answers, whatever the code.
							isYsdkCanClose = false;
							JSONObject obj = new JSONObject(data);
							orderSn = obj.optString("order_sn");
							// productCount keeps total_fee as an int, and saveValue applies the
							// exchange rate. total_fee 600 with exchange_rate 10 gives 600 / 100.0
							// * 10 = 60, stored as "60". The int cast truncates, so 655 gives
							// "65", and a missing exchange_rate gives "0".
							productCount = obj.optInt("total_fee");
							int exchangeRate = obj.optInt("exchange_rate");
							saveValue = String.valueOf((int) (obj.getDouble("total_fee") / 100.0
									* (double) exchangeRate));

							HashMap<String, String> params = new HashMap<String, String>();
							params.put("user_id", UserManager.getInstance().getUserInfo().getUid());
							params.put("imei", AndroidOSInfo.getIMEI(fragment));
							params.put("plain_id", SDKManager.getInstance().getChannelId());
							// Set on ThirdPartySDKImpl before checkOrder starts, using the current
							// uid, the device IMEI and the channel id.
							ThirdPartySDKImpl.getInstance().setParams(params);

							ThirdPartySDKImpl.getInstance().checkOrder(activity, new ICallback() {

								@Override
								public void onFinished(int code, JSONObject result) {
									isYsdkCanClose = true;
									// Code 924 starts a recharge of saveValue, and on 4353
									// confirms it through ysdkInnerPurchaseFunctionSuc. Code 233
									// reports success with code 32 and closes the page at once.
									// Any other code only resets isYsdkCanClose.
									if (code == 924) {
										ThirdPartySDKImpl.getInstance().recharge(activity, obj, "1", saveValue,
												false, null, "ysdkExt", new ICallback() {

													@Override
													public void onFinished(int code, JSONObject result) {
														if (code == 4353) {
															ysdkInnerPurchaseFunctionSuc(true);
														}
													}
												});
									} else if (code == 233) {
										PayManager.getInstance().getPayCallback()
												.onFinished(32, jsonData("支付成功"));
										activity.finish();
									}
								}
							}, orderSn);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	private void initSDKPay() {

		// Registers the same handler name as initPayYsdk. Here the page data goes to the
		// third-party SDK's pay call unchanged, and its result code and object are forwarded to
		// the host as they are.
		webview.registerHandler("registInnerPurchaseFunction", new BridgeHandler() {// 支付sdk内部支付回调

					@Override
					public void handler(String data, CallBackFunction function) {
                        try {
                            isYsdkCanClose = false;
							ThirdPartySDKImpl.getInstance().pay(activity, data, new ICallback() {

								@Override
								public void onFinished(int code, JSONObject obj) {
									// Reset on any result, before the host callback runs.
									isYsdkCanClose = true;
									PayManager.getInstance().getPayCallback().onFinished(code, obj);

								}
							});
						} catch (Exception e) {
							// An exception thrown while starting the payment is only printed, and
							// isYsdkCanClose then stays false.
							e.printStackTrace();
						}
					}
				});

	}
}
