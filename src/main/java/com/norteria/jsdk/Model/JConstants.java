/*
 * Holds shared constants for the SDK: integer codes passed to callbacks and actions, and string
 * keys for result data, role data and payment parameters. The nested URL class builds its endpoint
 * addresses from one host chosen in a static initializer.
 */
package com.norteria.jsdk.Model;

public class JConstants {

    /**
     * Orientation codes accepted by channel init; DemoModel.init rejects any other value with a
     * toast.
     */
    public final static int LANDSCAPE = 183;
    public final static int PORTAIT = 611;
    /**
     * Request and result codes that the splash screen passes to its own onActivityResult when it
     * ends.
     */
    public final static int SPLASH_REQUEST = 563;
    public final static int SPLASH_RESULT = 466;


    private static String jsdk_version = "1.1.6";



    /**************
     * 返回各类结果的常用码
     */
    public static class RET {


        /**
         * Result codes passed to IJcallBack.onFinished. For example, init reports INIT_OK, and a
         * start-of-switch callback receives LOGIN_SUCCESS.
         */
        public static final int FAIL = -1;

        public static final int TOKEN_SUCCESS = 1;
        public static final int QUIT = 322;
        public static final int LOGIN_CANCEL = 24;
        public static final int LOGIN_SUCCESS = 951;
        public static final int LOGIN_FAIL = 83;
        public static final int PAY_FAIL = 645;
        public static final int PAY_SUCCESS = 989;
        public static final int PAY_CANCEL = 867;
        public static final int INIT_OK = 909;
        public static final int UPDATE_ROLEDATA_SUCCESS = 0;
        public static final int UPDATE_ROLEDATA_FAIL = 1;
        public static final int UPDATE_ROLEDATA_ERROR = 16;
    }


    /*********
     * 返回各类结果的KEY键
     *
     */
    public static class KEY {
        public static final String AUTHORIZE_CODE = "authorize_code";
        public static final String MSG = "msg";
        public static final String CONTENT = "content";
        public static final String RET = "ret";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "user_name";

    }

    /**
     * 上报日志类型
     */
    public static class LogType {
        public static final int ENTER_GAME = 634;       //  进入游戏
        public static final int ROLE_CREATE_PAGE = 141; //  进入角色创建页
        public static final int ROLE_CREATE_SUCCESS = 353;  //  角色创建成功
        public static final int ROLE_UPGRADE = 214;     //  角色升级
        public static final int SERVER_PAGE = 873;      //  选服页

    }

    /*****
     * 角色数据的上报参数
     *
     */
    public static class RoleData {
        public static final int UPDATE_ROLEDATA_SUCCESS = 0;
        public static final int UPDATE_ROLEDATA_FAIL = 1;
        public static final int UPDATE_ROLEDATA_ERROR = 17;
        /**
         * String keys naming the role fields used in role-data reports.
         */
        public static final String ROLE_ID = "role_id";
        public static final String ROLE_NAME = "role_name";
        public static final String LEVEL = "level";
        public static final String CONTENT = "content";
        public static final String MSG = "msg";

        public static final String SERVER_ID = "server_id";
        public static final String SERVER_NAME = "server_name";
        public static final String VIP_LEVEL = "vip_level";
        public static final String GUILD = "guild";
        public static final String BALANCE = "balance";
        public static final String MONEY = "money";
        public static final String ACCESSTOKEN = "access_token";
        public static final String APPKEY = "appkey";
        public static final String UID = "uid";

    }

    /**
     * String keys for the fields of a payment order.
     */
    public static class PayParams {
        public final static String ORDER_ID = "cp_trade_no";
        public final static String PRODUCT_ID = "product_id";
        public final static String PRODUCT_NAME = "product";
        public final static String AMOUNT = "total_fee";
        public final static String APP_ID = "jh_app_id";
        public final static String RATE = "exchange_rate";
        public final static String TIME = "time";
        public final static String ROLE_ID = "app_role_id";
        public final static String ROLE_NAME = "app_role_name";
        public final static String PAY_INFO = "body";
        public final static String EXPIRE_IN = "it_b_pay";
        public final static String SIGN = "sign";
        public final static String NOTIFY_URL = "notify_url";
        public final static String EXTRA = "extra";
        public final static String EXTRA_DATA = "extra_data";
        public final static String ORDER_DATA = "order_data";
        public final static String TYPE = "type";
        public final static String SERVER_ID = "server_id";
        public final static String ACCESS_TOKEN = "access_token";

    }

    /**
     * 动作类型：登录与退出
     */
    public static class ActionType {
        /**
         * Action codes understood by invokeAction; any other value only triggers a toast.
         */
        public final static int LOGIN = 355;
        public final static int QUIT = 273;

    }

    public static class URL {


        /**
         * Never assigned here, so it still holds its default 0 when the static block reads it, and
         * HOST stays the production address. A value of 1 or 2 would select the test or dev host;
         * any other value keeps production.
         */
        private static int isDebug;
        private static String HOST;

        static {
            // This block must stay above the URL fields below. Static initializers run in source
            // order, so moving the fields first would build them from a null HOST and produce
            // strings like nulloauth/token.
            HOST = "https://prod.service-one.example/";
            switch (isDebug) {
                case 0:
                    break;
                case 1:
                    HOST = "http://test.service-two.example/";
                    break;
                case 2:
                    HOST = "http://dev.service-three.example/";
                    break;
            }

        }

        /**
         * Each URL is built once when the class loads, so later changes to HOST do not affect it.
         * The fields are public and not final, so they can still be reassigned directly.
         */
        public static String CHANNEL_URL = HOST + "oauth/getChannel";
        public static String BUGLY_APPID = HOST+"oauth/buglyId";
        public static String TOKEN_URL = HOST + "oauth/token";
        public static String PAY_URL = HOST + "pay/pay";
        public static String DEMO_NOTIFY = HOST + "pay/demoNotify";
        public static String CHANNEL_PARAMS = HOST + "oauth/getChannelParams";

    }
}
