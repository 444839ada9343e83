package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The stand-in server's web pages and pay routes: the SDK's pages (login, pay, user centre, gift,
 * new games, customer service, home), plain HTML whose script talks to the SDK through the bridge
 * the SDK injects (WebViewJavascriptBridge) or, in WebViewActivity, through window.yw_sdk; the
 * login check behind the login page; the web orders the pay page creates (pay way 1: the web
 * cashier page, 2: a pay app's weixin:// address); the order check. Billing: an order stays
 * unpaid unless a test calls setPaid.
 */
public final class WebRoutes {
    private static final String ORDERS = "web.orders";
    private static final String CODES = "web.codes";

    private WebRoutes() {
    }

    static void register(StandInServer server) {
        server.route("/h5/login", request -> page("登录", request, LOGIN_BODY));
        server.route("/h5/pay", request -> page("支付", request, PAY_BODY));
        server.route("/h5/user", request -> page("个人中心", request, "<p>用户 <b data-p=\"uid\"></b></p>" + BACK));
        server.route("/h5/gift", request -> page("礼包活动", request, "<p>游戏 <b data-p=\"jh_app_id\"></b> 暂无礼包</p>" + BACK));
        server.route("/h5/customer", request -> page("客服中心", request, "<p>客服会尽快联系用户 <b data-p=\"uid\"></b></p>" + BACK));
        server.route("/h5/home", request -> page("官网", request, "<p>游戏 <b data-p=\"jh_app_id\"></b></p>" + BACK));
        server.route("/h5/newgame", request -> page("新游推荐", request,
                "<button onclick=\"call('gameOpenDownloads',{gameUrl:location.origin+'/h5/home?jh_app_id=20002'})\">下载新游</button>" + BACK));
        server.route("/h5/cashier", request -> {
            Map<String, String> order = orders(server).get(request.get("order_sn"));
            return order == null ? null : page("收银台", request, "<p>订单 <b data-p=\"order_sn\"></b> "
                    + ("1".equals(order.get("paid")) ? "已支付" : "未支付") + "</p>");
        });
        server.route("/h5/verify", request -> verify(server, request));
        server.route("/h5/order", request -> order(server, request));
        server.route("/pay/checkOrder", request -> checkOrder(server, request));
    }

    /** Marks a web order paid: only a test's own call does this. */
    public static void setPaid(String orderSn) {
        Map<String, String> order = orders(StandInServer.get()).get(orderSn);
        if (order != null) {
            order.put("paid", "1");
        }
    }

    /**
     * Login check: a new user name registers with its password (is_new 1), a known one must give the
     * same password. Accounts are the server's one store (UnionRoutes), passwords as the SDK's
     * generatePassword makes them. The authorize code (digits) and ids derive from the user name;
     * the code is kept for the token answer.
     */
    private static String verify(StandInServer server, StandInServer.Request request) throws Exception {
        String name = request.get("user_name");
        String password = request.get("password");
        if (name.isEmpty() || password.length() < 6) {
            return fail("账号或密码格式有误");
        }
        String known = UnionRoutes.accounts().putIfAbsent(name, StandInServer.md5(password));
        if (known != null && !known.equals(StandInServer.md5(password))) {
            return fail("密码错误");
        }
        String uid = StandInServer.md5("uid:" + name).substring(0, 8);
        String code = String.valueOf(Long.parseLong(StandInServer.md5("code:" + name).substring(0, 12), 16));
        codes(server).put(code, name);
        return ok(new JSONObject().put("authorize_code", code)
                .put("user_name", name).put("uid", uid).put("user_id", uid).put("password", password)
                .put("is_new", known == null ? 1 : 0).put("is_vip", "0"));
    }

    /** A web order for the pay page: the order number derives from the game's trade number and user. */
    private static String order(StandInServer server, StandInServer.Request request) throws Exception {
        String tradeNo = request.get("cp_trade_no");
        String payWay = request.get("pay_way");
        if (tradeNo.isEmpty() || !request.get("total_fee").matches("[1-9][0-9]*") || !payWay.matches("[12]")) {
            return fail("订单参数有误");
        }
        String sn = "YW" + StandInServer.md5(request.get("jh_app_id") + ":" + tradeNo + ":" + request.get("uid")).substring(0, 14);
        Map<String, String> order = new ConcurrentHashMap<>(request.params);
        order.put("paid", "0");
        orders(server).putIfAbsent(sn, order);
        String payUrl = "1".equals(payWay) ? StandInServer.start() + "h5/cashier?order_sn=" + sn : "weixin://wap/pay?prepayid=" + sn;
        return ok(new JSONObject().put("yw_order_sn", sn).put("total_fee", Integer.parseInt(request.get("total_fee")))
                .put("product", request.get("product")).put("product_id", request.get("product_id"))
                .put("access_token", request.get("access_token")).put("pay_url", payUrl));
    }

    /** Billing's order check: content "1" when paid, "0" otherwise. */
    private static String checkOrder(StandInServer server, StandInServer.Request request) throws Exception {
        Map<String, String> order = orders(server).get(request.get("order_sn"));
        if (order == null) {
            return new JSONObject().put("ret", 0).put("msg", "订单不存在").put("content", "0").toString();
        }
        return new JSONObject().put("ret", 1).put("content", order.get("paid")).toString();
    }

    /** The account the login page gave this authorize code; null for a code it never gave. */
    static String accountOf(String authorizeCode) {
        return codes(StandInServer.get()).get(authorizeCode);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> codes(StandInServer server) {
        return (Map<String, String>) server.state.computeIfAbsent(CODES, k -> new ConcurrentHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, String>> orders(StandInServer server) {
        return (Map<String, Map<String, String>>) server.state.computeIfAbsent(ORDERS, k -> new ConcurrentHashMap<>());
    }

    /**
     * One page: the request's parameters as `params` for its script and in its data-p fields (the
     * login page's account field gets the last account the SDK hands on).
     */
    private static String page(String title, StandInServer.Request request, String body) {
        String params = new JSONObject(request.params).toString().replace("</", "<\\/");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "<p id=\"msg\"></p>"
                + "<script>var params=" + params + ";" + COMMON_SCRIPT + "</script></body></html>";
    }

    private static final String BACK = "<button onclick=\"back()\">返回游戏</button>";

    /** Page helpers: the bridge (bridge), a handler call (call), back to the game (back), fields. */
    private static final String COMMON_SCRIPT = ""
            + "var bridge=null;"
            + "function fill(){document.querySelectorAll('[data-p]').forEach(function(e){var v=params[e.getAttribute('data-p')]||'';"
            + "if(e.tagName=='INPUT'){e.value=v;}else{e.textContent=v;}});}"
            + "function msg(t){document.getElementById('msg').textContent=t;}"
            + "function call(name,data,cb){if(bridge){bridge.callHandler(name,JSON.stringify(data),cb||function(){});}}"
            + "function back(){if(window.yw_sdk){yw_sdk.back2Game();}else{call('registReturnGameFunction',{});}}"
            + "function ready(b){bridge=b;if(window.pageReady){pageReady(b);}b.init(function(){});}"
            + "fill();if(window.WebViewJavascriptBridge){ready(WebViewJavascriptBridge);}"
            + "else{document.addEventListener('WebViewJavascriptBridgeReady',function(){ready(WebViewJavascriptBridge);});}";

    private static final String LOGIN_BODY = ""
            + "<input id=\"user_name\" data-p=\"user_name\" placeholder=\"账号\"><input id=\"password\" type=\"password\" placeholder=\"密码\">"
            + "<button onclick=\"login()\">登录 / 注册</button>"
            + "<script>"
            + "function pageReady(b){"
            + "b.registerHandler('registJSInitial',function(d,cb){params.jh_app_id=JSON.parse(d).jh_app_id;cb('ok');});"
            + "b.registerHandler('registYSDKUserUpdate',function(){});"
            + "b.registerHandler('thirdPartyLogins',function(d){document.getElementById('user_name').value=JSON.parse(d).user_name;});}"
            + "function login(){var q='user_name='+encodeURIComponent(user_name.value)+'&password='+encodeURIComponent(password.value);"
            + "fetch('verify?'+q).then(function(r){return r.json();}).then(function(r){if(r.ret!=1){msg(r.msg);return;}"
            + "if(r.content.is_new==1){call('registScreenShotingFunction',r.content);}"
            + "call('registLoginVerifySuccessFunction',r.content);});}"
            + "</script>";

    /**
     * The pay page: the order's parameters come from the query (WebViewActivity) or from
     * registFunReportFunction (the SDK's pay container); a chosen pay way creates the web order.
     */
    private static final String PAY_BODY = ""
            + "<p><span data-p=\"product\"></span> <span data-p=\"total_fee\"></span> 分</p>"
            + "<button onclick=\"pay(1)\">支付宝</button><button onclick=\"pay(2)\">微信</button>"
            + "<button onclick=\"if(window.yw_sdk){yw_sdk.payQuit();}else{back();}\">放弃支付</button>"
            + "<script>var order=null;"
            + "function pageReady(b){"
            + "b.registerHandler('registFunReportFunction',function(d,cb){var o=JSON.parse(d);for(var k in o){params[k]=o[k];}fill();cb('ok');});"
            + "b.registerHandler('closeOrderFrame',function(d,cb){cb('ok');});"
            + "b.registerHandler('checkOrderState',function(){check();});}"
            + "function pay(way){var q=new URLSearchParams(params);q.set('pay_way',way);"
            + "fetch('order?'+q).then(function(r){return r.json();}).then(function(r){if(r.ret!=1){msg(r.msg);return;}order=r.content;"
            + "if(window.yw_sdk){yw_sdk.invokePay(way,JSON.stringify(order));return;}"
            + "call('getOrdersInfo',{uid:params.uid,yw_order_sn:order.yw_order_sn,orderInfo:order});location.href=order.pay_url;});}"
            + "function check(){if(!order){return;}fetch('../pay/checkOrder?order_sn='+order.yw_order_sn).then(function(r){return r.json();})"
            + ".then(function(r){if(r.content=='1'){call('registFunSuccessReportFunction',{uid:params.uid,yw_order_sn:order.yw_order_sn,"
            + "total_fee:order.total_fee,product:order.product,product_id:order.product_id,pay_type:'',vip_link:''});}"
            + "else{call('registFunFailFunction',{yw_order_sn:order.yw_order_sn});}});}"
            + "</script>";

    private static String ok(JSONObject content) throws Exception {
        return new JSONObject().put("ret", 1).put("content", content).toString();
    }

    private static String fail(String msg) throws Exception {
        return new JSONObject().put("ret", 0).put("msg", msg).toString();
    }
}
