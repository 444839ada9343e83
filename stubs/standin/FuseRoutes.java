package standin;

import com.tencent.ysdk.api.YSDKApi;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The stand-in server's routes for the fuse SDK (RetrofitUtil): the channel login, the YSDK login,
 * the YSDK pay confirmation and the log report. Every request is signed: md5 of the sorted
 * k=v&... (without sign) followed by the app's secret token and app key. Users are derived from
 * the channel's authorize code or the YSDK open id; the pay confirmation asks the YSDK billing
 * stand-in, which answers unpaid unless a test set it paid.
 */
public final class FuseRoutes {
    /** The apps this server knows: app_key -> the key the app signs with (AppConfig.SECRETTOKEN + appKey). */
    private static final Map<String, String> SIGN_KEYS = Map.of("10001", "fuse_secret_token_10001");

    private FuseRoutes() {
    }

    static void register(StandInServer server) {
        server.route("/fuse/login", request -> login(server, request, JsdkRoutes.userIdOf(request.get("token")), "fuse"));
        server.route("/fuse/ysdkLogin", request -> ysdkLogin(server, request));
        server.route("/fuse/ysdkPay", request -> ysdkPay(server, request));
        server.route("/fuse/reportLog", request -> reportLog(server, request));
    }

    /** The channel login: token is the union login's authorize code, which names the channel user. */
    private static String login(StandInServer server, StandInServer.Request request, String channelCode, String namePrefix) throws Exception {
        String failure = checkSign(request);
        if (failure == null && request.get("token").isEmpty()) {
            failure = "登录凭证为空";
        }
        if (failure != null) {
            return fail(failure);
        }
        String userCode = userCodeOf(channelCode);
        boolean register = users(server).add(userCode);
        return ok(new JSONObject()
                .put("channel_code", channelCode)
                .put("user_name", namePrefix + "_" + channelCode.substring(channelCode.length() - 8))
                .put("user_code", userCode)
                .put("register", register ? 1 : 0)
                .put("ext_info", new JSONObject().put("token", StandInServer.md5("fuse-token:" + userCode + ":" + request.get("token")))));
    }

    /** The YSDK login: the player is the platform's open id. */
    private static String ysdkLogin(StandInServer server, StandInServer.Request request) throws Exception {
        String platform = request.get("platform");
        if (request.get("openid").isEmpty() || !(platform.equals("QQ") || platform.equals("WX"))) {
            return fail("YSDK 登录参数有误");
        }
        return login(server, request, "ysdk_" + platform + "_" + request.get("openid"), platform);
    }

    /** The user code this server gives a channel user: "F" and 32 hex digits. */
    public static String userCodeOf(String channelCode) {
        return "F" + StandInServer.md5("fuse-user:" + channelCode);
    }

    /**
     * Confirms a YSDK order once the YSDK billing stand-in answers paid (unpaid unless a test set
     * it paid): keeps the order and answers the amount and new = 1 for the user's first paid order.
     */
    private static String ysdkPay(StandInServer server, StandInServer.Request request) throws Exception {
        String failure = checkSign(request);
        if (failure != null) {
            return fail(failure);
        }
        String userCode = request.get("user_code");
        if (!users(server).contains(userCode) || request.get("openid").isEmpty()) {
            return fail("用户未登录");
        }
        if (request.get("order_id").isEmpty() || !request.get("amount").matches("[1-9][0-9]*")) {
            return fail("订单参数有误");
        }
        if (!YSDKApi.isBillingPaid()) {
            return fail("订单未支付");
        }
        Map<String, Map<String, String>> orders = JsdkRoutes.orders(server, "fuse.orders");
        boolean first = orders.values().stream().noneMatch(order -> userCode.equals(order.get("user_code")));
        if (orders.putIfAbsent(request.get("order_id"), new ConcurrentHashMap<>(request.params)) != null) {
            return fail("订单重复");
        }
        return ok(new JSONObject().put("amount", Integer.parseInt(request.get("amount"))).put("new", first ? 1 : 0));
    }

    /** Keeps each signed report (its parameters) in order. */
    private static String reportLog(StandInServer server, StandInServer.Request request) throws Exception {
        String failure = checkSign(request);
        if (failure != null) {
            return fail(failure);
        }
        reports(server).add(new TreeMap<>(request.params));
        return ok(new JSONObject());
    }

    /** The reports received, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> reports(StandInServer server) {
        return (List<Map<String, String>>) server.state.computeIfAbsent("fuse.reports", k -> new CopyOnWriteArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static Set<String> users(StandInServer server) {
        return (Set<String>) server.state.computeIfAbsent("fuse.users", k -> ConcurrentHashMap.newKeySet());
    }

    /** null when the sign is right, else the failure message. */
    private static String checkSign(StandInServer.Request request) {
        String key = SIGN_KEYS.get(request.get("app_key"));
        if (key == null) {
            return "应用不存在";
        }
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(request.params).entrySet()) {
            if (!entry.getKey().equals("sign")) {
                plain.append(plain.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return StandInServer.md5(plain + key).equals(request.get("sign")) ? null : "签名错误";
    }

    private static String ok(JSONObject data) throws Exception {
        return new JSONObject().put("ret", 1).put("msg", "ok").put("data", data).toString();
    }

    private static String fail(String msg) throws Exception {
        return new JSONObject().put("ret", 0).put("msg", msg).toString();
    }
}
