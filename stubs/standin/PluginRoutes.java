package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The stand-in server's routes for the union plugins' URLs: the TT (toutiao) data that
 * TTUpdateData sends. Each accepted event is kept in state "ttData" (a list of the request's
 * parameters, oldest first) for a test to read.
 */
public final class PluginRoutes {
    /** The apps this server knows: jh_app_id -> APP_SECRECT (the demo app's manifest values). */
    private static final Map<String, String> APP_SECRETS = Map.of("10001", "demo_app_secret");

    private static final Set<String> TT_EVENTS = Set.of("init", "login", "register", "createRole", "updateRole", "purchase");

    private PluginRoutes() {
    }

    static void register(StandInServer server) {
        server.route("/sdk/ttData", request -> ttData(server, request));
    }

    /** The TT events kept so far, oldest first: each the request's parameters (event, aid, tt_name, uid, data, ...). */
    public static List<Map<String, String>> ttEvents() {
        return ttEvents(StandInServer.get());
    }

    /** Checks sign = md5(secret + jh_app_id + event + time_stamp) and the event name, then keeps it. */
    private static String ttData(StandInServer server, StandInServer.Request request) throws Exception {
        String appId = request.get("jh_app_id");
        String event = request.get("event");
        String secret = APP_SECRETS.get(appId);
        if (secret == null) {
            return fail("应用不存在");
        }
        if (!StandInServer.md5(secret + appId + event + request.get("time_stamp")).equals(request.get("sign"))) {
            return fail("签名错误");
        }
        if (!TT_EVENTS.contains(event)) {
            return fail("未知事件 " + event);
        }
        try {
            new JSONObject(request.get("data"));
        } catch (Exception e) {
            return fail("data 不是 JSON");
        }
        List<Map<String, String>> kept = ttEvents(server);
        kept.add(new HashMap<>(request.params));
        return new JSONObject().put("ret", 1).put("msg", "ok")
                .put("content", new JSONObject().put("event", event).put("count", kept.size())).toString();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> ttEvents(StandInServer server) {
        return (List<Map<String, String>>) server.state.computeIfAbsent("ttData", key -> new CopyOnWriteArrayList<Map<String, String>>());
    }

    private static String fail(String msg) throws Exception {
        return new JSONObject().put("ret", 0).put("msg", msg).toString();
    }
}
