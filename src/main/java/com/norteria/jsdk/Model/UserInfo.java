package com.norteria.jsdk.Model;

/**
 * 当前登录用户，由 UnionJSDK.initUserInfo 写入；userId 为 null 表示还没有用户信息
 */
public class UserInfo {
    public static String userId;
    public static String accessToken;
}
