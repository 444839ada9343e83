package com.EldaLio.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The fuse server's login answer (the "data" of its reply). register is non-zero when this login
 * created the account.
 */
public class LoginDao {
    @SerializedName("channel_code")
    private String channelCode;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_code")
    private String userCode;
    private int register;
    @SerializedName("ext_info")
    private ExtInfoDao extInfoDao;

    public String getChannelCode() {
        return channelCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserCode() {
        return userCode;
    }

    public int getRegister() {
        return register;
    }

    public ExtInfoDao getExtInfoDao() {
        return extInfoDao;
    }

    /** The login's extra info: the access token the channel gets. */
    public static class ExtInfoDao {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
