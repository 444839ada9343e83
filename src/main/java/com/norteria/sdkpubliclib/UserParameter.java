/*
 * Carries a user id, channel code and IMEI for a registration report, each set through its own
 * setter.
 */
package com.norteria.sdkpubliclib;

/**
 * 注册事件交给 CPS 上报的用户参数。
 */
public class UserParameter {
    private String userId;
    private String jh_channel;
    private String imei;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setJh_channel(String jh_channel) {
        this.jh_channel = jh_channel;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
