/*
 * Mutable order bean a game fills before paying. Every field is a string, and none is validated,
 * trimmed or defaulted here, so a field left unset stays null for whoever reads it. The getters
 * return exactly what the setters stored.
 */
package com.EldaLio.remote.bean;

/**
 * A game's order for FuseSDK.payment. amount is in yuan ("12.50"); only its whole part is charged.
 */
public class PayOrderDao {
    private String orderId;
    private String serverId;
    private String roleId;
    private String roleName;
    /**
     * Held as text such as "12.50", not as a number, so its formatting passes through unchanged;
     * no parsing or range check happens in this bean.
     */
    private String amount;
    private String subject;
    /**
     * Free-form identifier stored alongside subject; nothing here links the two or checks either
     * one.
     */
    private String productId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /** 道具名称 */
    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
