/*
 * Runs a demo screen that drives the UnionJSDK login, payment, float-widget and role-report calls
 * from buttons. onCreate first opens a splash activity for a result. When that result returns,
 * onActivityResult builds the layout, wires the buttons and starts SDK init, and a successful init
 * logs the user in at once. The login callback posts the returned authorize code, signed with an
 * MD5 hash, to a token URL and hands the token fields back to the SDK. Every lifecycle event, plus
 * activity results, new intents, configuration changes and saved state, is forwarded to the SDK
 * singleton.
 */
package com.brivovex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.norteria.jsdk.Activity.JSplashScreenActivity;
import com.norteria.jsdk.Model.AppInfo;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.UnionJSDK;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener, this activity, serves every button, and the SDK callbacks are instance fields so
 * they can reach MainActivity.this.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	private Button btn_login;
	private Button btn_pay;
	private Button btn_sa;
	private Button btn_show, btn_close;

	private Button btn_enter_chose_server;
	private Button btn_enter_create_role;
	private Button btn_create_role_success;
	private Button btn_enter_game;
	private Button btn_updata_role;

	private Context mContext;
	private Activity mActivity;
	/**
	 * These are static, so the last login's code, token, user id and name are shared by every
	 * instance in the process and outlive a single activity.
	 */
	private static String authroizeCode;
	private static String accessToken;
	private static String uid;
	private static String userName;

	private static final String TAG = "ywan DEMO";

	/**
	 * Static flag, set once the splash result has been handled and cleared in onDestroy, so it
	 * tells a new instance whether one is already set up in this process.
	 */
	private static boolean isFront;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A second instance created while the flag is set finishes itself; otherwise it starts the
		// splash and waits for onActivityResult.
		if (isFront) {
			finish();
		}

		if (!isFront) {
			Intent intent = new Intent(MainActivity.this, JSplashScreenActivity.class);
			startActivityForResult(intent, JConstants.SPLASH_REQUEST);
		}
		// The SDK's onCreate runs in both branches, even when this instance has just called
		// finish().
		UnionJSDK.getInstance().onCreate(this, savedInstanceState);
	}
	/**
	 * findViewById needs the layout, which onActivityResult sets just before calling this.
	 */
	public void initView() {
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_sa = (Button) findViewById(R.id.btn_sa);
		btn_show = (Button) findViewById(R.id.btn_show);
		btn_close = (Button) findViewById(R.id.btn_close);

		btn_enter_chose_server = (Button) findViewById(R.id.btn_enter_chose_server);
		btn_enter_create_role = (Button) findViewById(R.id.btn_enter_create_role);
		btn_create_role_success = (Button) findViewById(R.id.btn_create_role_success);
		btn_enter_game = (Button) findViewById(R.id.btn_enter_game);
		btn_updata_role = (Button) findViewById(R.id.btn_updata_role);

		btn_login.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		btn_sa.setOnClickListener(this);
		btn_show.setOnClickListener(this);
		btn_close.setOnClickListener(this);

		btn_enter_chose_server.setOnClickListener(this);
		btn_enter_create_role.setOnClickListener(this);
		btn_create_role_success.setOnClickListener(this);
		btn_enter_game.setOnClickListener(this);
		btn_updata_role.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Routes each button id to its action; an id not listed here is ignored.
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.btn_pay:
			pay();
			break;
		case R.id.btn_sa:
			switchingAccount();
			break;
		case R.id.btn_show:
			showFloatWidget();
			break;
		case R.id.btn_close:
			closeFloatWidget();
			break;

		case R.id.btn_enter_chose_server:
			onServerPage();
			break;
		case R.id.btn_enter_create_role:
			onRoleCreate();
			break;
		case R.id.btn_create_role_success:
			onRoleCreateSuccess();
			break;

		case R.id.btn_enter_game:
			onEnterGame();
			break;

		case R.id.btn_updata_role:
			onUpdateRole();
			break;

		}
	}

	// 进入选服界面上报
	private void onServerPage() {
		// Page-entry reports carry no role data, so an empty map is sent.
		UnionJSDK.getInstance().logReport(MainActivity.this, JConstants.LogType.SERVER_PAGE, new HashMap<String, String>());
	}

	// 创角页面上报(进入创建角色界面)
	private void onRoleCreate() {
		UnionJSDK.getInstance().logReport(MainActivity.this, JConstants.LogType.ROLE_CREATE_PAGE, new HashMap<String, String>());
	}

	// 角色创建成功上报，需要角色信息
	private void onRoleCreateSuccess() {
		// Role-created and enter-game reports share the same fixed role map from getRoleInfo.
		HashMap<String, String> roleInfos = getRoleInfo();
		UnionJSDK.getInstance().logReport(MainActivity.this, JConstants.LogType.ROLE_CREATE_SUCCESS, roleInfos);
	}

	// 进入游戏界面上报，需要角色信息
	private void onEnterGame() {
		HashMap<String, String> roleInfos = getRoleInfo();
		UnionJSDK.getInstance().logReport(MainActivity.this, JConstants.LogType.ENTER_GAME, roleInfos);
	}

	// 角色升级上报，需要角色信息
	private void onRoleUpgrade() {
		HashMap<String, String> roleInfos = getRoleInfo();
		UnionJSDK.getInstance().logReport(MainActivity.this, JConstants.LogType.ROLE_UPGRADE, roleInfos);
	}

	// 角色信息上报
	private void onUpdateRole() {

		// Builds its own fixed map rather than using getRoleInfo: it carries a "money" key where
		// getRoleInfo uses "balance", and it has no vip_level.
		HashMap<String, String> roleInfo = new HashMap<String, String>();
		roleInfo.put("server_id", "123456");
		roleInfo.put("server_name", "测试服");
		roleInfo.put("role_id", "111111");
		roleInfo.put("role_name", "test_name");
		roleInfo.put("level", "01");
		roleInfo.put("guild", "公会");
		roleInfo.put("money", "10");
		
		UnionJSDK.getInstance().updateRoleInfo(MainActivity.this, roleInfo, new IJcallBack(){

			@Override
			public void onFinished(int status, JSONObject object) {
				if (status != JConstants.RET.UPDATE_ROLEDATA_SUCCESS && status != JConstants.RET.UPDATE_ROLEDATA_FAIL) {
					object.optString("msg");
				}
			}
			
		});
	}


	// 获取角色信息
	private HashMap<String, String> getRoleInfo() {
		// 角色ID
		String app_role_id = "1";
		// 角色名
		String app_role_name = "测试用户名";
		// 区服ID
		String zone_id = "21";
		// 区服名
		String zone_name = "测试服务器名";
		// 成就等级
		String level = "1";
		// 元宝数
		String balance = "500";
		// 公会名
		String party_name = "测试公会名";
		// VIP等级
		String vip_level = "1";

		// The local names are mapped onto the key names the reports use, for example zone_id goes
		// in as "server_id" and party_name as "guild".
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("role_id", app_role_id);
		hashMap.put("role_name", app_role_name);
		hashMap.put("server_id", zone_id);
		hashMap.put("server_name", zone_name);
		hashMap.put("level", level);
		hashMap.put("balance", balance);
		hashMap.put("guild", party_name);
		hashMap.put("vip_level", vip_level);
		return hashMap;
	}
	
	public void init() {
		// Init is asynchronous; its result arrives in the callback with a return code, and the
		// screen is requested in landscape.
		UnionJSDK.getInstance().init(this, JConstants.LANDSCAPE, new IJcallBack() {

			@Override
			public void onFinished(int code, JSONObject jsonObject) {
				if (JConstants.RET.INIT_OK == code) {
					// The switch-account start callback is registered before the automatic login,
					// so it is in place for any later account switch.
					UnionJSDK.getInstance().setStartSwitchingAccountCallback(saStartCallBack);
					Log.i(TAG, "union sdk init ok");
					login();
					
				} else {
					Log.e(TAG, "union sdk init fail");
				}  
			}
		});
	}

	public void login() {

		// The login action takes no extra parameters; its result goes to the callback field.
		UnionJSDK.getInstance().invokeAction(MainActivity.this, JConstants.ActionType.LOGIN, null, callback);

	}

	public void switchingAccount() {

		UnionJSDK.getInstance().switchingAccount(this);
	}
	
	public void pay() {
		// 交易流水号
		String externalInvoiceNumber = unixTimeString();
		// 服务器ID
		int serverId = 1;
		
		// The map holds Objects, so server_id, total_fee and exchange_rate go in as boxed Integers
		// and the rest as Strings.
		HashMap<String, Object> payParams = new HashMap<String, Object>();
		payParams.put("cp_trade_no", externalInvoiceNumber);
		payParams.put("server_id", serverId);
		payParams.put("app_role_id", "role_id_test");
		payParams.put("app_role_name", "role_name_中文_test");
		payParams.put("total_fee", 1);
		payParams.put("exchange_rate", 10);
		payParams.put("body", "春节优惠包");
		payParams.put("product_id", "product_id_test");
		payParams.put("product", "test_月卡_2");
		payParams.put("notify_url", JConstants.URL.DEMO_NOTIFY);
		
		UnionJSDK.getInstance().onPay(MainActivity.this, payParams,
				payCallback);
		 
	}

	public void accessUserInfo (String authorizeCode) {
		// One timestamp feeds both the signed string and the posted time field, so the two always
		// match.
		final String time = unixTimeString();
		String jgameid = AppInfo.getJGAMEID(MainActivity.this);
		String jgamesecret = AppInfo.getJGAMESECRET(MainActivity.this);

		// The hashed string joins the fields in a fixed order, for example
		// "authorize_code=X&j_game_id=G&j_game_secret=S&time=T"; the secret is part of the hash
		// input but is not posted.
		String input = "authorize_code=" + authorizeCode + "&" + "j_game_id=" + jgameid + "&j_game_secret=" + jgamesecret
				+ "&time=" + time;
		
		final String sign = generateMD5String(input);
		
			// The POST sends the code, game id, time and sign; the result arrives in the
			// StringCallback.
			OkHttpUtils.post().url(JConstants.URL.TOKEN_URL)
							  .addParams("authorize_code", String.valueOf(authorizeCode))
							  .addParams("j_game_id", jgameid)
							  .addParams("time", time)
							  .addParams("sign", sign).build().execute(new StringCallback()
		{  
			@Override
			public void onError(Call call, Exception e, int id) {
				e.printStackTrace();
				Toast.makeText(MainActivity.this, "登录失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		  
			@Override
			public void onResponse(String str, int id) {
				try {
					JSONObject obj = new JSONObject(str);
					// A response without "ret" reads as 0, and that value is then compared with
					// the success code.
					int ret = obj.optInt("ret", 0);
					if (ret == JConstants.RET.TOKEN_SUCCESS) {
						// getJSONObject and getString throw if a field is missing, and the catch
						// below turns that into a failure toast.
						JSONObject content = obj.getJSONObject("content");
						accessToken = content.getString("access_token");
						uid = content.getString("user_id");
						userName = content.getString("user_name");
						// The token, user id and name are both kept in the static fields and
						// passed to the SDK.
						UnionJSDK.getInstance().initUserInfo(accessToken, uid, userName);
						
					}else {
						// A failure response without "msg" throws here and is reported by the same
						// catch.
						String msg = obj.getString("msg");
						Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(MainActivity.this, "登录失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				
			}  
			  
		});		
		
	}

	public void showFloatWidget() {
		UnionJSDK.getInstance().onShowFloatWidget(this);

	}

	public void closeFloatWidget() {
		UnionJSDK.getInstance().onCloseFloatWidget();
	}

	/**
	 * Called by the QUIT action from the back key; any other code leaves the app running.
	 */
	IJcallBack quitCallback = new IJcallBack() {
		@Override
		public void onFinished(int code, JSONObject result) {
			if (code == JConstants.RET.QUIT) {
				MainActivity.this.finish();
				// The activity is finished first and then the process is killed, so nothing
				// outlives the quit.
				int pid = android.os.Process.myPid();
				if (pid != 0) {
					android.os.Process.killProcess(pid);
				}
			}
		}
	};

	/**
	 * Handles the result of login(): success shows the float widget on mActivity and exchanges the
	 * authorize code for a token, while fail and cancel are only logged.
	 */
	IJcallBack callback = new IJcallBack() {
		@Override
		public void onFinished(int code, JSONObject jsonObject) {
			if (code == JConstants.RET.LOGIN_SUCCESS) {
				Log.i(TAG, "login success");
				UnionJSDK.getInstance().onShowFloatWidget(mActivity);
				try {
					// A success payload without "authorize_code" throws, and the failure toast is
					// shown instead of the token request.
					authroizeCode = jsonObject.getString("authorize_code");
					accessUserInfo(authroizeCode);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MainActivity.this, "登录失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}

			} else if (code == JConstants.RET.LOGIN_FAIL) {
				Log.i(TAG, "union sdk login fail");
			} else if (code == JConstants.RET.LOGIN_CANCEL) {
				Log.i(TAG, "union sdk login cancel");
			}
		}
	};
	
	/**
	 * Same handling as the login callback, except the code is kept in a local and not written to
	 * the static field.
	 */
	IJcallBack saCallBack = new IJcallBack() {

		@Override
		public void onFinished(int code, JSONObject jsonObject) {
			if (code == JConstants.RET.LOGIN_SUCCESS) {
				Log.i(TAG, "login success");
				UnionJSDK.getInstance().onShowFloatWidget(mActivity);
				try {
					String authorizeCode = jsonObject.getString("authorize_code");
					accessUserInfo(authorizeCode);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MainActivity.this, "登录失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}

			} else if (code == JConstants.RET.LOGIN_FAIL) {
				Log.i(TAG, "union sdk login fail");
			} else if (code == JConstants.RET.LOGIN_CANCEL) {
				Log.i(TAG, "union sdk login cancel");
			}
		}
	};
	
	/**
	 * Only logs that an account switch has begun; the parameters are not read.
	 */
	IJcallBack saStartCallBack = new IJcallBack() {
		@Override
		public void onFinished(int code, JSONObject params) {
			Log.i(TAG, "switch account start");
			
		}
	};
	

	/**
	 * Only logs the three known pay outcomes; any other status is ignored.
	 */
	private IJcallBack payCallback = new IJcallBack() {
		@Override
		public void onFinished(int status, JSONObject result) {
			if (status == JConstants.RET.PAY_SUCCESS) { // 充值提交成功
				Log.i(TAG, "union sdk pay success");
			} else if (status == JConstants.RET.PAY_FAIL) { // 充值失败
				Log.i(TAG, "union sdk pay fail");
			} else if (status == JConstants.RET.PAY_CANCEL) { // 取消充值
				Log.i(TAG, "union sdk pay cancel");
			}
		}
	};

	/**
	 * 系统单前时间时间先转毫秒,再转秒整型
	 */
	public static String unixTimeString() {
		try {
			// Whole seconds by integer division, for example 12,345,678 ms gives "12345".
			return String.valueOf((System.currentTimeMillis()) / 1000);
		} catch (Exception e) {
			e.printStackTrace();
			return "19970701";
		}
	}
	
	/**
	 * 生成MD5摘要的方法
	 * 
	 * @param plainText
	 */
	public String generateMD5String(String plainText) {
		// Starts as an empty array, so if hashing fails the method returns an empty string rather
		// than throwing.
		byte[] digest = {};
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			// UTF-8 bytes are hashed, so Chinese text in the input is hashed as multi-byte
			// sequences.
			md.update(plainText.getBytes("UTF-8"));
			digest = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// A 16-byte MD5 digest becomes a 32-character lowercase hex string.
		return bytesToHex(digest);
	}

	/**
	 * 二进制转成十六进制字符串
	 * 
	 * @param buffer
	 */
	public static String bytesToHex(byte[] buffer) {
		// Each byte takes exactly two characters, so the output is twice the input length, and an
		// empty array gives an empty string.
		char[] hexChars = new char[buffer.length * 2];
		char[] digits = "0123456789abcdef".toCharArray();

		for (int i = 0; i < buffer.length; i++) {
			int pos1 = i * 2;
			int pos2 = i * 2 + 1;
			// Masking with 0xff turns a signed byte such as -1 into 255, so the shifts below index
			// 0 to 15.
			int hexChar = buffer[i] & 0xff;

			// The high nibble goes first, for example 255 gives digits[15] twice ("ff") and 10
			// gives digits[0] then digits[10] ("0a").
			hexChars[pos1] = digits[(hexChar >>> 4)];
			hexChars[pos2] = digits[(hexChar & 0x0f)];
		}

		return new String(hexChars);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UnionJSDK.getInstance().onResume(this);
		Log.i(TAG, "onResume: ");
	}

	@Override
	protected void onStop() {
		super.onStop();
		UnionJSDK.getInstance().onStop(this);
		Log.i(TAG, "onStop: ");
	}

	@Override
	protected void onPause() {
		super.onPause();
		UnionJSDK.getInstance().onPause(this);
		Log.i(TAG, "onPause: ");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UnionJSDK.getInstance().onDestroy(this);
		Log.i(TAG, "onDestroy: ");
		// Clearing the flag lets the next instance go through the splash and setup again.
		isFront = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart: ");
		UnionJSDK.getInstance().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		UnionJSDK.getInstance().onRestart(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the splash result triggers setup, so layout, views and SDK init run after the
		// splash has returned.
		if (requestCode == JConstants.SPLASH_REQUEST) {
			setContentView(R.layout.activity_main);
			mContext = MainActivity.this;
			// mContext and mActivity are assigned only here, so code that uses mActivity relies on
			// the splash result having arrived.
			mActivity = this;
			initView();
			init();
			// The flag is set after setup, so a later instance will finish itself in onCreate.
			isFront = true;
		}
		// Every result, including the splash one, is also passed on to the SDK.
		UnionJSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		UnionJSDK.getInstance().onNewIntent(this, newIntent);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnionJSDK.getInstance().onConfigurationChanged(this,newConfig);
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		UnionJSDK.getInstance().onSaveInstanceState(this,outState);
	}
	
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // Only the first press of the back key triggers quit; auto-repeat events fall through to the
	  // default handling.
	  if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	                  UnionJSDK.getInstance().invokeAction(mActivity, JConstants.ActionType.QUIT, null, quitCallback);
	   // Returning true consumes the key, so the default back action does not finish the activity
	   // before the SDK's quit callback runs.
	   return true;
	  }
	  return super.onKeyDown(keyCode, event);
	}
}
