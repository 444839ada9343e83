package com.norteria.jsdk.Model.IAPI;

import org.json.JSONObject;

/**
 * 结果回调：code 为 JConstants.RET 中的返回码，object 为附带数据（可为 null）
 */
public interface IJcallBack {
    void onFinished(int code, JSONObject object);
}
