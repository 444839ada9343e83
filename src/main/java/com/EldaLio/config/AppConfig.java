package com.EldaLio.config;

/**
 * The fuse SDK's settings. The server base is the system property "sdk.host" (ending with "/"),
 * as for the union SDK's COMMON_URL.
 */
public class AppConfig {
    public static final String BASE_URL = System.getProperty("sdk.host", "https://sdk.service-one.example/");

    /** 签名密钥：请求参数签名用 SECRETTOKEN + appKey */
    public static final String SECRETTOKEN = "fuse_secret_token_";
    public static String appKey = "10001";

    /** 是否开启广点通(GDT)上报 */
    public static boolean openGdt = false;

    /** 当前登录用户的 user_code，登录成功后由 LSDK 写入 */
    public static String userCode = "";
}
