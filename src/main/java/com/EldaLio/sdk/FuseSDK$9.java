package com.EldaLio.sdk;

import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.EldaLio.common.LApplication;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.pay.PayInfo;
import com.EldaLio.remote.bean.YsdkAmountDao;
import com.EldaLio.remote.retrofit.progress.SubscriberOnNextListener;
import com.EldaLio.utils.LLog;
import com.EldaLio.utils.SharedPreUtil;
import com.google.gson.Gson;
import com.qq.gdt.action.GDTAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server reply after a YSDK payment, then removes the local pay record for the order.
 */
class FuseSDK$9 implements SubscriberOnNextListener<String> {
    final FuseSDK fuseSDK;
    final PayInfo payInfo;

    FuseSDK$9(final FuseSDK fuseSDK, final PayInfo payInfo) {
        this.fuseSDK = fuseSDK;
        this.payInfo = payInfo;
    }

    @Override
    public void onError(final String e) {
        Toast.makeText(this.fuseSDK.mContext, e, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(String dao) {
        LLog.e("调用支付回调成功" + dao);
        final String file_name = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LApplication.getAppContext().getPackageName() + "/isNew";
        List<String> temp = null;
        // The isNew list keeps each user code once. An existing list gets the current code only if
        // it is absent. A missing file or an empty list is replaced by a list holding just this
        // code.
        if (new File(file_name).exists()) {
            temp = SharedPreUtil.readListStringFromLocal(LApplication.getAppContext(), file_name);
            if (temp != null && temp.size() > 0) {
                boolean isTrue = false;
                for (String uid : temp) {
                    if (uid.equals(AppConfig.userCode)) {
                        isTrue = true;
                        break;
                    }
                }
                if (!isTrue) {
                    temp.add(AppConfig.userCode);
                    SharedPreUtil.saveListStringToDisk(temp, "isNew");
                }
            } else {
                temp = new ArrayList<String>();
                temp.add(AppConfig.userCode);
                SharedPreUtil.saveListStringToDisk(temp, "isNew");
            }
        } else {
            temp = new ArrayList<String>();
            temp.add(AppConfig.userCode);
            SharedPreUtil.saveListStringToDisk(temp, "isNew");
        }
        if (AppConfig.openGdt && !TextUtils.isEmpty(dao)) {
            // Only JSONException from the put call is caught. A Gson parse failure is not caught
            // and would skip the deletion below.
            try {
                final YsdkAmountDao ysdkAmountDao = new Gson().fromJson(dao, YsdkAmountDao.class);
                // Zero amounts are also reported as purchases. COMPLETE_ORDER is sent only when
                // getNew() is 1.
                if (ysdkAmountDao.getAmount() >= 0) {
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("value", ysdkAmountDao.getAmount());
                    GDTAction.logAction("PURCHASE", jsonObject);
                }
                if (ysdkAmountDao.getNew() == 1) {
                    GDTAction.logAction("COMPLETE_ORDER");
                }
            } catch (JSONException ex) {
            }
        }
        // The pay record is deleted by order id last, whether or not GDT reporting is on.
        FuseSDK.getPayInfoDao(this.fuseSDK).deletePayInfoByOrderId(this.payInfo.getOrderId());
    }
}
