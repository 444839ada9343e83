package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's routes for the union SDK core's URLs (COMMON_URL): the page list, pay and
 * third-party switches, exit notice and its image, activation, role update, the logs, the TT order
 * query (unpaid unless a test marked the order paid), the third-party account map, anti-addiction
 * and the password change. What they keep is in {@link StandInServer#state} under "union.*".
 */
public final class UnionRoutes {

    /** A game this server knows: its key's secret (APP_SECRECT) and its TT settings. */
    private static final class Game {
        final String secret;
        final int ttAid;
        final String ttName;
        final String priceScope;

        Game(String secret, int ttAid, String ttName, String priceScope) {
            this.secret = secret;
            this.ttAid = ttAid;
            this.ttName = ttName;
            this.priceScope = priceScope;
        }
    }

    /** The demo app's game (its manifest's YW_APPKEY and APP_SECRECT), with TT reporting on. */
    private static final Map<String, Game> GAMES = Map.of("10001",
            new Game("demo_app_secret", 164001, "demo", "{\"0-6\":\"1\",\"6-100\":\"0.8\"}"));

    private static final String[] LOG_PATHS = {"loginPageComplete", "serverPage", "roleCreate", "roleCreateSuccess", "enterGame"};

    private static StandInServer server;

    private UnionRoutes() {
    }

    static void register(StandInServer server) {
        UnionRoutes.server = server;
        server.route("/sdk/interface", UnionRoutes::interfaceList);
        server.route("/sdk/showStatus", UnionRoutes::showStatus);
        for (String appKey : GAMES.keySet()) {
            server.route("/sdk/thirdSdkStatus/" + appKey, request -> thirdSdkStatus(appKey));
        }
        server.route("/sdk/exitNotice", UnionRoutes::exitNotice);
        server.route("/sdk/exitNotice/image", UnionRoutes::exitImage);
        server.route("/sdk/updateInit", UnionRoutes::updateInit);
        server.route("/sdk/roleUpdate", UnionRoutes::roleUpdate);
        for (String log : LOG_PATHS) {
            server.route("/log/" + log, request -> log(log, request));
        }
        server.route("/sdk/queryOrderResults", UnionRoutes::queryOrder);
        server.route("/sdk/thirdSdkMap", UnionRoutes::thirdSdkMap);
        server.route("/sdk/antiAddiction", UnionRoutes::antiAddiction);
        server.route("/sdk/resetPassword", UnionRoutes::resetPassword);
    }

    // ---- what tests may set or read ----

    /** Marks an order paid, as the billing side would once the player paid it. */
    public static void markOrderPaid(String orderSn) {
        set("union.paidOrders").add(orderSn);
    }

    /** Makes the server answer that this user must stop playing (an under-age account out of time). */
    public static void limitPlay(String userId) {
        set("union.limitedUsers").add(userId);
    }

    /** An account the server knows, with its password as the SDK's generatePassword makes it. */
    public static void registerUser(String userName, String generatedPassword) {
        accounts().put(userName, generatedPassword);
    }

    /** The server's accounts (user name -> password as generatePassword makes it): login page, map, change. */
    static Map<String, String> accounts() {
        return map("union.passwords");
    }

    /**
     * The requests a route kept: "union.interface", "union.showStatus", "union.logs",
     * "union.exitNotices", "union.antiAddiction", "union.activations".
     */
    public static List<Map<String, String>> requests(String key) {
        return list(key);
    }

    /** The roles kept by role update, by user_id + "/" + server_id + "/" + role_id. */
    public static Map<String, Map<String, String>> roles() {
        return rolesMap();
    }

    // ---- routes ----

    /** The page URLs, for a request signed md5(secret + jh_app_id + sdk_version + time_stamp). */
    private static String interfaceList(StandInServer.Request request) throws Exception {
        Game game = GAMES.get(request.get("jh_app_id"));
        if (game == null) {
            return fail("游戏不存在");
        }
        String sign = StandInServer.md5(game.secret + request.get("jh_app_id") + request.get("sdk_version") + request.get("time_stamp"));
        if (request.get("time_stamp").isEmpty() || !sign.equals(request.get("sign"))) {
            return fail("签名错误");
        }
        String host = StandInServer.start();
        list("union.interface").add(request.params);
        return ok(new JSONObject()
                .put("login_url", host + "h5/login")
                .put("payment_url", host + "h5/pay")
                .put("gift_url", host + "h5/gift")
                .put("new_game_url", host + "h5/newgame")
                .put("personal_url", host + "h5/user")
                .put("customer_url", host + "h5/customer"));
    }

    /** The game's third-party libraries: TT (libs 1) with its aid, name and price rule. */
    private static String showStatus(StandInServer.Request request) throws Exception {
        Game game = GAMES.get(request.get("jh_app_id"));
        if (game == null) {
            return fail("游戏不存在");
        }
        list("union.showStatus").add(request.params);
        JSONArray libs = new JSONArray().put(new JSONObject()
                .put("libs", 1)
                .put("sdk_unique_id", game.ttAid)
                .put("bundle_name", game.ttName)
                .put("price_scope", game.priceScope));
        return ok(new JSONObject().put("thirdLibs", libs));
    }

    /** Third-party SDK switch for Android: on (ysdk_status 0), no day switch, no notch offset. */
    private static String thirdSdkStatus(String appKey) throws Exception {
        return ok(new JSONObject()
                .put("app_key", appKey)
                .put("os", "android")
                .put("use_ysdk_day_status", false)
                .put("ysdk_status", 0)
                .put("screen_bangs", 0));
    }

    /**
     * The quit page's text for this user (a guest before login) and its image's URL: the game's own
     * when state "exitImage:&lt;appkey&gt;" holds one ("" for none; a test puts it there).
     */
    private static String exitNotice(StandInServer.Request request) throws Exception {
        String appKey = request.get("appkey");
        if (!GAMES.containsKey(appKey)) {
            return fail("游戏不存在");
        }
        list("union.exitNotices").add(request.params);
        String userId = request.get("user_id");
        return ok(new JSONObject()
                .put("exit_account", userId.isEmpty() ? "游客" : "账号 " + userId)
                .put("exit_explain", userId.isEmpty() ? "登录后可保存游戏进度" : "休息一下，明天再来领取登录奖励")
                .put("exit_image", server.state.getOrDefault("exitImage:" + appKey,
                        StandInServer.start() + "sdk/exitNotice/image?appkey=" + appKey)));
    }

    /** A small PNG for the quit page, coloured from the game's key. */
    private static Object exitImage(StandInServer.Request request) throws Exception {
        String appKey = request.get("appkey");
        if (!GAMES.containsKey(appKey)) {
            return fail("游戏不存在");
        }
        BufferedImage image = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x2060A0 ^ (appKey.hashCode() & 0x3f3f3f)));
        g.fillRect(0, 0, 120, 60);
        g.setColor(Color.WHITE);
        g.fillRect(10, 25, 100, 10);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The first activation report: code 0 when it names a known game and what=attribute. */
    private static String updateInit(StandInServer.Request request) throws Exception {
        if (!GAMES.containsKey(request.get("appid")) || !"attribute".equals(request.get("what"))) {
            return new JSONObject().put("code", 1).put("msg", "参数有误").toString();
        }
        list("union.activations").add(request.params);
        return new JSONObject().put("code", 0).put("msg", "ok").toString();
    }

    /** Keeps the user's role; refuses a request without user, token or role and server ids. */
    private static String roleUpdate(StandInServer.Request request) throws Exception {
        if (!GAMES.containsKey(request.get("appkey"))) {
            return fail("游戏不存在");
        }
        String userId = request.get("user_id");
        if (userId.isEmpty() || request.get("access_token").isEmpty()) {
            return fail("用户未登录");
        }
        String serverId = request.get("server_id");
        String roleId = request.get("role_id");
        // The SDK sends "0" for a field the game left out.
        if (serverId.isEmpty() || "0".equals(serverId) || roleId.isEmpty() || "0".equals(roleId)) {
            return fail("角色信息有误");
        }
        Map<String, String> role = new ConcurrentHashMap<>(request.params);
        role.remove("access_token");
        rolesMap().put(userId + "/" + serverId + "/" + roleId, role);
        return ok(new JSONObject().put("user_id", userId).put("role_id", roleId).put("role_level", request.get("role_level")));
    }

    /** Keeps a log report; refuses one without the fields its kind needs. */
    private static String log(String kind, StandInServer.Request request) throws Exception {
        if (!GAMES.containsKey(request.get("appkey"))) {
            return fail("游戏不存在");
        }
        String[] needed;
        switch (kind) {
            case "loginPageComplete":
                needed = new String[]{"device_time", "sdk_version"};
                break;
            case "serverPage":
                needed = new String[]{"device_time", "user_id"};
                break;
            case "roleCreate":
                needed = new String[]{"device_time", "user_id", "server_id", "server_name"};
                break;
            default:
                needed = new String[]{"device_time", "user_id", "server_id", "server_name", "role_id", "role_name"};
                break;
        }
        for (String field : needed) {
            if (request.get(field).isEmpty()) {
                return fail("缺少参数 " + field);
            }
        }
        Map<String, String> record = new ConcurrentHashMap<>(request.params);
        record.put("log", kind);
        list("union.logs").add(record);
        return ok(new JSONObject().put("log", kind));
    }

    /** An order's pay state: unpaid unless markOrderPaid named it. */
    private static String queryOrder(StandInServer.Request request) throws Exception {
        if (!GAMES.containsKey(request.get("jh_app_id"))) {
            return fail("游戏不存在");
        }
        String orderSn = request.get("order_sn");
        if (orderSn.isEmpty() || request.get("uid").isEmpty() || request.get("access_token").isEmpty()) {
            return fail("参数有误");
        }
        return ok(new JSONObject()
                .put("order_sn", orderSn)
                .put("pay_status", set("union.paidOrders").contains(orderSn) ? 1 : 0));
    }

    /**
     * Maps a third-party user (sdk_id + unique_id) to an account of this server, after checking the
     * sign md5(origin + md5(origin + secret) + secret) of origin = unique_id + sdk_id + time + appkey.
     * The account's password goes back DES-encrypted with the secret's first 8 characters.
     */
    private static String thirdSdkMap(StandInServer.Request request) throws Exception {
        Game game = GAMES.get(request.get("appkey"));
        if (game == null) {
            return fail("游戏不存在");
        }
        String uniqueId = request.get("unique_id");
        String sdkId = request.get("sdk_id");
        if (uniqueId.isEmpty() || "null".equals(uniqueId) || sdkId.isEmpty()) {
            return fail("第三方用户信息缺失");
        }
        String origin = uniqueId + sdkId + request.get("time") + request.get("appkey");
        String sign = StandInServer.md5(origin + StandInServer.md5(origin + game.secret) + game.secret);
        if (!sign.equals(request.get("sign"))) {
            return fail("签名错误");
        }
        String account = "tp" + StandInServer.md5(sdkId + ":" + uniqueId).substring(0, 10);
        String password = StandInServer.md5(game.secret + ":" + account).substring(0, 8);
        boolean isRegister = set("union.mappedAccounts").add(account);
        registerUser(account, StandInServer.md5(password));
        return ok(new JSONObject()
                .put("a_n", account)
                .put("v_n", desEncrypt(password, game.secret.substring(0, 8)))
                .put("is_register", isRegister));
    }

    /**
     * Whether the user may play on, for a request signed md5(user_id + access_token + appkey + time
     * + secret): play_status 0 with the reason for a user limitPlay named, else 1.
     */
    private static String antiAddiction(StandInServer.Request request) throws Exception {
        Game game = GAMES.get(request.get("appkey"));
        if (game == null) {
            return fail("游戏不存在");
        }
        String userId = request.get("user_id");
        if (userId.isEmpty() || request.get("access_token").isEmpty()) {
            return fail("用户未登录");
        }
        String sign = StandInServer.md5(userId + request.get("access_token") + request.get("appkey") + request.get("time") + game.secret);
        if (!sign.equals(request.get("sign"))) {
            return fail("签名错误");
        }
        list("union.antiAddiction").add(request.params);
        boolean limited = set("union.limitedUsers").contains(userId);
        return ok(new JSONObject()
                .put("user_id", userId)
                .put("play_status", limited ? 0 : 1)
                .put("msg", limited ? "根据防沉迷规定，您今日的游戏时间已用完，请注意休息" : "")
                .put("interval", 300));
    }

    /**
     * Changes a known account's password: ret 1 changed, ret 0 refused (sign, account, current
     * password), ret 2 when a field is missing.
     */
    private static String resetPassword(StandInServer.Request request) throws Exception {
        Game game = GAMES.get(request.get("appkey"));
        String name = request.get("user_name");
        String current = request.get("password");
        String next = request.get("new_password");
        if (game == null || name.isEmpty() || current.isEmpty() || next.isEmpty() || request.get("time").isEmpty()) {
            return new JSONObject().put("ret", 2).put("msg", "参数缺失").toString();
        }
        String origin = name + current + next + request.get("time") + request.get("appkey");
        String sign = StandInServer.md5(origin + StandInServer.md5(origin + game.secret) + game.secret);
        if (!sign.equals(request.get("sign"))) {
            return fail("签名错误");
        }
        Map<String, String> passwords = accounts();
        String stored = passwords.get(name);
        if (stored == null) {
            return fail("账号不存在");
        }
        if (!stored.equals(current)) {
            return fail("原密码错误");
        }
        passwords.put(name, next);
        return new JSONObject().put("ret", 1).put("msg", "修改密码成功").toString();
    }

    // ---- helpers ----

    private static Map<String, Object> state() {
        return (server != null ? server : StandInServer.get()).state;
    }

    /** DES/CBC/PKCS5Padding with the key as IV, Base64: what the SDK's DES.decode reads. */
    private static String desEncrypt(String text, String key) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(keyBytes, 0, 8));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String ok(JSONObject content) throws Exception {
        return new JSONObject().put("ret", 1).put("content", content).toString();
    }

    private static String fail(String msg) throws Exception {
        return new JSONObject().put("ret", 0).put("msg", msg).toString();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> list(String key) {
        return (List<Map<String, String>>) state().computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static Set<String> set(String key) {
        return (Set<String>) state().computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> map(String key) {
        return (Map<String, String>) state().computeIfAbsent(key, k -> new ConcurrentHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, String>> rolesMap() {
        return (Map<String, Map<String, String>>) state().computeIfAbsent("union.roles", k -> new ConcurrentHashMap<>());
    }
}
