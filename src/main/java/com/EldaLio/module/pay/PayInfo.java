package com.EldaLio.module.pay;

/**
 * A YSDK payment the billing service took but the fuse server has not yet confirmed; amount in fen.
 */
public class PayInfo {
    private final String orderId;
    private final String zoneId;
    private final String roleId;
    private final int amount;

    public PayInfo(String orderId, String zoneId, String roleId, int amount) {
        this.orderId = orderId;
        this.zoneId = zoneId;
        this.roleId = roleId;
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getAmount() {
        return amount;
    }
}
