/*
 * Small UI and JSON helpers for the SDK: wrapping a message in a JSON object, showing a short
 * toast, and a quit confirmation whose confirm path reports RET.QUIT through the given callback
 * with a getJsonObj payload. The class holds no state and cannot be instantiated.
 */
package com.norteria.jsdk.Model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.norteria.jsdk.Model.IAPI.IJcallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    private Utils() {
    }

    /**
     * 把提示文字包装成 {"msg": msg}
     */
    public static JSONObject getJsonObj(String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            // If put throws, the exception is printed and the object comes back without the msg
            // entry, never null.
            jsonObject.put(JConstants.KEY.MSG, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 普通退出确认框：确定 -> RET.QUIT，取消只关闭对话框
     */
    public static void normalQuit(Context context, final IJcallBack callBack) {
        new AlertDialog.Builder(context)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before calling back, so the dialog is already gone whatever
                        // the callback does next.
                        dialog.dismiss();
                        callBack.onFinished(JConstants.RET.QUIT, getJsonObj("退出游戏"));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
