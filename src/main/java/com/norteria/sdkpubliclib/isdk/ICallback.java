package com.norteria.sdkpubliclib.isdk;

import org.json.JSONObject;

/**
 * The SDK's one answer type: a result code and its data.
 */
public interface ICallback {
    void onFinished(int code, JSONObject obj);
}
