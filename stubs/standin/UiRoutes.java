package standin;

import org.json.JSONObject;

/**
 * The stand-in server's routes for the union UI's URLs: the game notice (bulletin). A notice exists
 * for an app key when state "notice:&lt;appkey&gt;" holds its text (a test puts it there); the
 * answer then names the notice page, which shows that text.
 */
final class UiRoutes {
    private UiRoutes() {
    }

    static void register(StandInServer server) {
        server.route("/sdk/bulletin", request -> {
            String appkey = request.get("appkey");
            if (appkey.isEmpty()) {
                return "{\"ret\":0,\"msg\":\"appkey missing\"}";
            }
            Object notice = server.state.get("notice:" + appkey);
            JSONObject content = new JSONObject();
            if (notice != null) {
                // The page address carries a digest of the text, so a changed notice is a new page.
                content.put("notice_url", StandInServer.start() + "h5/bulletin?appkey=" + appkey
                        + "&v=" + StandInServer.md5(notice.toString()).substring(0, 8));
            }
            return new JSONObject().put("ret", 1).put("content", content).toString();
        });
        server.route("/h5/bulletin", request -> {
            Object notice = server.state.get("notice:" + request.get("appkey"));
            if (notice == null) {
                return null;
            }
            return "<html><head><meta charset=\"utf-8\"><title>公告</title></head><body><p>"
                    + escape(notice.toString()) + "</p></body></html>";
        });
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
