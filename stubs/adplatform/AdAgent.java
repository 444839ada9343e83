/*
 * Stand-in for the ad / CPS platforms' reporting SDKs that the union SDK's plugins forward to
 * (DaLan, JiYou, KuaiShou, LingLing, XinShu): ad services, not rebuilt. Each platform is one
 * instance that records what it is given (its app id at init, then each event with its data), so
 * a test can read it.
 */
package adplatform;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdAgent {

    public static final AdAgent DALAN = new AdAgent();
    public static final AdAgent JIYOU = new AdAgent();
    public static final AdAgent KUAISHOU = new AdAgent();
    public static final AdAgent LINGLING = new AdAgent();
    public static final AdAgent XINSHU = new AdAgent();

    private final List<String> events = new CopyOnWriteArrayList<>();

    private AdAgent() {
    }

    public void init(Context context, String appId) {
        events.add("init " + appId);
    }

    public void onEvent(String name, Object data) {
        events.add(data == null ? name : name + " " + data);
    }

    /** What the platform was given, oldest first ("init APPID", "login 123", ...). */
    public List<String> getEvents() {
        return events;
    }
}
