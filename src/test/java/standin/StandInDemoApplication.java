package standin;

import com.brivovex.sdk.DemoApplication;
import com.norteria.jsdk.Model.JConstants;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * The demo application as the tests and the start run it: before DemoApplication starts, the
 * SDK's server settings are pointed at the stand-in server on this machine.
 */
public class StandInDemoApplication extends DemoApplication {

    @Override
    public void onCreate() {
        pointAtStandIn();
        super.onCreate();
    }

    /** Starts the stand-in server (once) and points every URL setting of the code at it. */
    public static String pointAtStandIn() {
        String host = StandInServer.start();
        System.setProperty("sdk.host", host);
        JConstants.URL.CHANNEL_URL = host + "oauth/getChannel";
        JConstants.URL.BUGLY_APPID = host + "oauth/buglyId";
        JConstants.URL.TOKEN_URL = host + "oauth/token";
        JConstants.URL.PAY_URL = host + "pay/pay";
        JConstants.URL.DEMO_NOTIFY = host + "pay/demoNotify";
        JConstants.URL.CHANNEL_PARAMS = host + "oauth/getChannelParams";
        CrashReport.setServerUrl(host + "bugly");
        return host;
    }
}
