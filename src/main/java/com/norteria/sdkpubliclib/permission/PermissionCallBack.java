package com.norteria.sdkpubliclib.permission;

/**
 * The answer to one requested permission.
 */
public interface PermissionCallBack {
    /** 已授权 */
    void accept(String permission);

    /** 被拒绝，下次还可以再申请 */
    void reject(String permission);

    /** 被拒绝且勾选了“不再询问” */
    void alwaysReject(String permission);
}
