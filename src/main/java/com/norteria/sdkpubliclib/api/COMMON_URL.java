package com.norteria.sdkpubliclib.api;

/**
 * The SDK server's URLs, all from one base host. The host is a setting: the system property
 * "sdk.host" (ending with "/") points it elsewhere, such as at a local test server. The page URLs
 * (URL_LOGIN ... URL_CUSTOMER) are replaced at init by the server's interface list.
 */
public class COMMON_URL {
    public static final String HOST = System.getProperty("sdk.host", "https://sdk.service-one.example/");

    public static String URL_INTERFACE = HOST + "sdk/interface";
    public static String URL_LOGIN = HOST + "h5/login";
    public static String URL_PAY = HOST + "h5/pay";
    public static String URL_GIFT = HOST + "h5/gift";
    public static String URL_NEWGAME = HOST + "h5/newgame";
    public static String URL_USER_CNTER = HOST + "h5/user";
    public static String URL_CUSTOMER = HOST + "h5/customer";

    public static String SHOW_STATUS = HOST + "sdk/showStatus";
    public static String THIRD_SDK_STATUS = HOST + "sdk/thirdSdkStatus";
    public static String THIRD_SDK_MAP = HOST + "sdk/thirdSdkMap";
    public static String EXIT_NOTICE = HOST + "sdk/exitNotice";
    public static String UPDATE_INIT = HOST + "sdk/updateInit";
    public static String ROLE_UPDATE = HOST + "sdk/roleUpdate";
    public static String QUERY_ORDER_RESULTS = HOST + "sdk/queryOrderResults";

    public static String LOGIN_PAGE_COMPLETE_LOG = HOST + "log/loginPageComplete";
    public static String SERVER_PAGE_LOG = HOST + "log/serverPage";
    public static String ROLE_CREATE_LOG = HOST + "log/roleCreate";
    public static String ROLE_CREATE_SUCCESS_LOG = HOST + "log/roleCreateSuccess";
    public static String ENTER_GAME_LOG = HOST + "log/enterGame";

    public static String TT_DATA = HOST + "sdk/ttData";

    public static String BULLETIN = HOST + "sdk/bulletin";
    public static String ANTI_ADDICTION = HOST + "sdk/antiAddiction";
    public static String RESET_PASSWORD = HOST + "sdk/resetPassword";
    public static String URL_HOME_PAGE = HOST + "h5/home";
    public static String getUserCenter() {
        return URL_USER_CNTER;
    }
}
