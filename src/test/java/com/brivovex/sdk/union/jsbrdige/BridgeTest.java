package com.brivovex.sdk.union.jsbrdige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebViewClient;

import com.brivovex.sdk.MainActivity;
import com.brivovex.sdk.R;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.norteria.sdkpubliclib.db.OrderInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.DemoLaunch;
import standin.PluginRoutes;
import standin.StandInServer;
import standin.Waits;

/** The pages' bridge handlers, called the way a page calls them; and the bridge's faults. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
    }

    /** The demo app on its main screen, the SDK initialised (once per JVM: the first init opens the login page). */
    public static MainActivity launch(List<ActivityController<?>> controllers) throws Exception {
        // A MainActivity an earlier test left undestroyed would make this one finish at once.
        java.lang.reflect.Field isFront = MainActivity.class.getDeclaredField("isFront");
        isFront.setAccessible(true);
        isFront.set(null, false);
        boolean firstInit = UnionSDK.getInstance().getInitContext() == null;
        ActivityController<MainActivity> controller = DemoLaunch.toMainScreen();
        controllers.add(controller);
        MainActivity main = controller.get();
        if (firstInit) {
            Waits.until(() -> shadowOf(main).peekNextStartedActivity() != null);
            shadowOf(main).getNextStartedActivity();
        }
        WebActivityContainer.setLoginUIStatus(false);
        return main;
    }

    /** The latest start of an activity of this class (later starts of others, such as a settings page, skipped). */
    public static Intent started(Class<? extends Activity> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue("no start of " + type.getSimpleName(), intent != null);
        } while (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** The latest started activity of this class, created. */
    public static <T extends Activity> T open(Class<T> type, List<ActivityController<?>> controllers) {
        ActivityController<T> controller = Robolectric.buildActivity(type, started(type)).setup();
        controllers.add(controller);
        return controller.get();
    }

    public static BridgeWebView webOf(WebActivityContainer page) {
        return (BridgeWebView) page.getFragmentManager()
                .findFragmentById(UIManager.getID(page, "yw_container_layout_main_frame")).getView();
    }

    /** The page's queue as the bridge script hands it over (on a loaded page): the signal, then yy://return/_fetchQueue/... */
    public static void pageQueue(BridgeWebView web, JSONObject... messages) throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (web.getStartupMessage() != null) {
            client.onPageFinished(web, web.getUrl());
        }
        assertTrue(client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/"));
        assertEquals(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA, shadowOf(web).getLastLoadedUrl());
        String queue = new JSONArray(messages).toString();
        assertTrue(client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8")));
    }

    public static JSONObject call(String handlerName, Object data, String callbackId) throws Exception {
        return new JSONObject().put("handlerName", handlerName).put("data", data.toString()).putOpt("callbackId", callbackId);
    }

    /** What the SDK last handed the page, as the message JSON. */
    public static JSONObject lastToPage(BridgeWebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        assertTrue(url, url.startsWith(prefix));
        String literal = url.substring(prefix.length(), url.length() - 3).replace("%25", "%");
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            assertTrue("a bare quote ends the page's string", c != '\'');
            json.append(c == '\\' ? literal.charAt(++i) : c);
        }
        return new JSONObject(json.toString());
    }

    @Test
    public void pagesCallTheirHandlersThroughTheBridge() throws Exception {
        MainActivity main = launch(controllers);
        main.findViewById(R.id.btn_login).performClick();
        WebActivityContainer login = open(WebActivityContainer.class, controllers);
        BridgeWebView web = webOf(login);

        // registJSInitial waits for the page, then goes to it when the page has loaded.
        Message initial = web.getStartupMessage().get(0);
        assertEquals("registJSInitial", initial.getHandlerName());
        assertEquals("10001", new JSONObject(initial.getData()).getString("jh_app_id"));

        // A new user's page: its answer to registJSInitial, the sign-up report and the login in one queue.
        int logs = loginPageLogs();
        JSONObject user = new JSONObject().put("user_name", "newbie9").put("user_id", "9009").put("uid", "9009")
                .put("password", "pw9009").put("authorize_code", 9009);
        pageQueue(web, new JSONObject().put("responseId", initial.getCallbackId()).put("responseData", "ready"),
                call("registScreenShotingFunction", user, null),
                call("registLoginVerifySuccessFunction", user, "cb_7_1"));
        JSONObject answer = lastToPage(web);
        assertEquals("cb_7_1", answer.getString("responseId"));
        assertEquals("true", answer.getString("responseData"));
        assertTrue(login.isFinishing());
        Waits.until(() -> loginPageLogs() > logs);
        // The sign-up's TT report (TT is up).
        assertTrue(ThirdSdkInfo.TTinfo.isTtUp());
        Waits.until(() -> PluginRoutes.ttEvents().stream()
                .anyMatch(e -> "register".equals(e.get("event")) && e.get("data").contains("9009")));

        // The pay page reports its order: stored for the TT report.
        String sn = "YWbridge" + System.nanoTime();
        HashMap<String, Object> order = new HashMap<>();
        order.put("cp_trade_no", sn);
        PayManager.getInstance().invokePay(main, order, (code, data) -> { }, 0);
        BridgeWebView payWeb = webOf(open(WebActivityContainer.class, controllers));
        pageQueue(payWeb, call("getOrdersInfo", new JSONObject().put("uid", "9009").put("yw_order_sn", sn)
                .put("orderInfo", new JSONObject().put("yw_order_sn", sn).put("total_fee", 600)
                        .put("access_token", "t9").put("product", "gem").put("product_id", "g1")), null));
        assertEquals(1, LitePal.where("order_number = ? ", sn).find(OrderInfo.class).size());

        // New games: the download opens the game's address; back to the game closes and answers.
        WebActivityContainer.invokeAction(main, 71, null, null);
        WebActivityContainer games = open(WebActivityContainer.class, controllers);
        BridgeWebView gamesWeb = webOf(games);
        pageQueue(gamesWeb, call("gameOpenDownloads", new JSONObject().put("gameUrl", "http://games.example/g2"), null));
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://games.example/g2", download.getDataString());
        pageQueue(gamesWeb, call("registReturnGameFunction", "{}", "cb_8_1"));
        assertEquals("cb_8_1", lastToPage(gamesWeb).getString("responseId"));
        assertTrue(games.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static int loginPageLogs() {
        int n = 0;
        Object logs = StandInServer.get().state.get("union.logs");
        if (logs != null) {
            for (Map<String, String> log : (List<Map<String, String>>) logs) {
                n += "loginPageComplete".equals(log.get("log")) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void faultsOfPageMessagesAndAnswers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BridgeWebView web = new JsWebviewBase(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        List<String> handled = new ArrayList<>();
        web.registerHandler("echo", (data, function) -> {
            handled.add(data);
            function.onCallBack("it's 100% \"ok\"\\");
        });
        List<String> answers = new ArrayList<>();
        web.callHandler("pageHandler", "{\"a\":1}", answers::add);

        // Before the page has loaded, the call waits; on load it goes to the page.
        assertEquals(1, web.getStartupMessage().size());
        client.onPageFinished(web, "http://page.example/");
        JSONObject toPage = lastToPage(web);
        assertEquals("pageHandler", toPage.getString("handlerName"));
        assertEquals("{\"a\":1}", toPage.getString("data"));

        // Malformed queues, an unknown return function and an answer no callback waits for: dropped.
        for (String url : new String[]{"yy://return/_fetchQueue/not json", "yy://return/_fetchQueue/{\"a\":1}",
                "yy://return/_fetchQueue/", "yy://return/nobody/data", "yy://return/"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, url));
        }
        pageQueue(web, new JSONObject().put("responseId", "JAVA_CB_none").put("responseData", "x"));
        assertTrue(handled.isEmpty() && answers.isEmpty());
        assertEquals(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA, shadowOf(web).getLastLoadedUrl());

        // Unknown handler, no handler name and a non-object entry are skipped; the echo in the same
        // queue runs and its answer (quote, percent, backslash) reaches the page intact.
        client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        String queue = new JSONArray().put(call("nosuch", "1", "cb_1")).put(new JSONObject().put("data", "2"))
                .put("text").put(call("echo", "3", "cb_3")).toString();
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));
        assertEquals(List.of("3"), handled);
        JSONObject answer = lastToPage(web);
        assertEquals("cb_3", answer.getString("responseId"));
        assertEquals("it's 100% \"ok\"\\", answer.getString("responseData"));

        // Without a callback id the handler still runs, but nothing is answered.
        pageQueue(web, call("echo", "4", null));
        assertEquals(List.of("3", "4"), handled);
        assertEquals(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA, shadowOf(web).getLastLoadedUrl());

        // The page's answer to the Java call reaches its callback once.
        String callbackId = toPage.getString("callbackId");
        pageQueue(web, new JSONObject().put("responseId", callbackId).put("responseData", "done"));
        pageQueue(web, new JSONObject().put("responseId", callbackId).put("responseData", "again"));
        assertEquals(List.of("done"), answers);
    }
}
