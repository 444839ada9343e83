package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The stand-in server's routes for the jsdk's URLs (JConstants.URL): the Bugly id, the token for an
 * authorize code, the jsdk order and the demo game's own order notify.
 */
public final class JsdkRoutes {
    /** The games this server knows: j_game_id -> j_game_secret (the demo app's manifest values). */
    private static final Map<String, String> GAME_SECRETS = Map.of("20001", "demo_game_secret");

    private JsdkRoutes() {
    }

    static void register(StandInServer server) {
        server.route("/oauth/buglyId", JsdkRoutes::buglyId);
        server.route("/oauth/token", JsdkRoutes::token);
        server.route("/pay/pay", request -> pay(server, request));
        server.route("/pay/demoNotify", request -> demoNotify(server, request));
    }

    /** The game's Bugly app id: ten hex digits derived from its j_game_id. */
    private static String buglyId(StandInServer.Request request) throws Exception {
        String gameId = request.get("j_game_id");
        if (!GAME_SECRETS.containsKey(gameId)) {
            return fail("游戏不存在");
        }
        return ok(new JSONObject().put("bugly_id", buglyIdOf(gameId)));
    }

    /** The Bugly app id this server gives a game. */
    public static String buglyIdOf(String gameId) {
        return StandInServer.md5("bugly:" + gameId).substring(0, 10);
    }

    /**
     * Exchanges an authorize code for the user's token, id and name after checking the md5 sign of
     * authorize_code, j_game_id, the game's secret and time. The name is the account the login page
     * verified for the code; a code from elsewhere (the demo channel's typed account) names player_<code>.
     */
    private static String token(StandInServer.Request request) throws Exception {
        String code = request.get("authorize_code");
        String gameId = request.get("j_game_id");
        String secret = GAME_SECRETS.get(gameId);
        if (secret == null) {
            return fail("游戏不存在");
        }
        String sign = StandInServer.md5("authorize_code=" + code + "&j_game_id=" + gameId
                + "&j_game_secret=" + secret + "&time=" + request.get("time"));
        if (code.isEmpty() || !sign.equals(request.get("sign"))) {
            return fail("签名错误");
        }
        String account = WebRoutes.accountOf(code);
        return ok(new JSONObject()
                .put("access_token", StandInServer.md5("token:" + gameId + ":" + code))
                .put("user_id", userIdOf(code))
                .put("user_name", account != null ? account : "player_" + code));
    }

    static String userIdOf(String authorizeCode) {
        return "1_" + StandInServer.md5("user:" + authorizeCode).substring(0, 8);
    }

    /**
     * Registers a jsdk order for a user and answers the notify URL the payment reports to: the
     * game's notify_url with this server's order id.
     */
    private static String pay(StandInServer server, StandInServer.Request request) throws Exception {
        String userId = request.get("user_id");
        String gameId = request.get("j_game_id");
        String appOrderId = request.get("app_order_id");
        if (!GAME_SECRETS.containsKey(gameId)) {
            return fail("游戏不存在");
        }
        if (userId.isEmpty() || "null".equals(userId)) {
            return fail("用户未登录");
        }
        if (appOrderId.isEmpty() || "null".equals(appOrderId) || !request.get("total_fee").matches("[1-9][0-9]*")) {
            return fail("订单参数有误");
        }
        String orderId = "J" + StandInServer.md5(gameId + ":" + appOrderId).substring(0, 16);
        orders(server, "jsdk.orders").put(orderId, new ConcurrentHashMap<>(request.params));
        String notifyUrl = request.get("notify_url");
        return ok(new JSONObject()
                .put("j_order_id", orderId)
                .put("notify_url", notifyUrl + (notifyUrl.contains("?") ? "&" : "?") + "j_order_id=" + orderId));
    }

    /** The demo game's own notify: records each cp_trade_no once. */
    private static String demoNotify(StandInServer server, StandInServer.Request request) throws Exception {
        String tradeNo = request.get("cp_trade_no");
        if (tradeNo.isEmpty() || !request.get("total_fee").matches("[1-9][0-9]*")) {
            return fail("订单参数有误");
        }
        if (orders(server, "jsdk.demoOrders").putIfAbsent(tradeNo, new ConcurrentHashMap<>(request.params)) != null) {
            return fail("订单重复");
        }
        return ok(new JSONObject().put("cp_trade_no", tradeNo).put("total_fee", request.get("total_fee")));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Map<String, String>> orders(StandInServer server, String key) {
        return (Map<String, Map<String, String>>) server.state.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
    }

    private static String ok(JSONObject content) throws Exception {
        return new JSONObject().put("ret", 1).put("content", content).toString();
    }

    private static String fail(String msg) throws Exception {
        return new JSONObject().put("ret", 0).put("msg", msg).toString();
    }
}
