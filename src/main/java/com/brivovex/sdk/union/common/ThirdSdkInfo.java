/*
 * Keeps static TT state: a flag that gates initialisation and an optional JSON rule that rescales
 * money amounts. setTT(true) must come before setInit, which does nothing while the flag is false.
 * setRule must come before calculateMoney for the rule to apply.
 */
package com.brivovex.sdk.union.common;

import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.plugin.TTUpdateData;

import java.util.Iterator;

import org.json.JSONObject;

public class ThirdSdkInfo {

    public static class TTinfo{

        private static boolean ttUp;

        private static JSONObject calculateRule;

        public static boolean isTtUp() {
            return ttUp;
        }

        public static void setTT(boolean ttUp) {
            TTinfo.ttUp = ttUp;
        }

        /**
         * Each rule key is a half-open range "low-high", and its value is a factor or a fixed
         * amount. The first matching range in key order wins. A value below 1 multiplies, anything
         * else replaces: with {"0-100":"0.5"}, 60 becomes 30; with {"100-500":"88"}, 200 becomes
         * 88. No match returns the amount unchanged. A key without "-" or with non-numeric text
         * throws out of the method.
         */
        public static float calculateMoney(float money){
            if (calculateRule == null){
                return money;
            }
            Iterator<String> it = calculateRule.keys();

            while (it.hasNext()){
                String key = it.next();
                float percent = Float.parseFloat(calculateRule.optString(key));
                String[] splits = key.split("-");
                float leftLimit = Float.parseFloat(splits[0]);
                float rightLimit = Float.parseFloat(splits[1]);
                if (leftLimit <= money && money < rightLimit){
                    if (percent < 1){
                        money *= percent;
                    }else {
                        money = percent;
                    }

                    break;
                }
            }

            return money;
        }

        public static void setRule(JSONObject rule){
            calculateRule = rule;
        }

        public static void setInit(int aid,String name){
            if (ttUp){
                android.util.Log.d("NorteRia - 头条初始化"," init");
                // Runs three steps in order: the TT SDK init, then the update-data helper with the
                // id as text, then the second init with the channel id. All three use the context
                // UnionSDK holds.
                UnionSDK.getInstance().getTTSDK().initToutiao(UnionSDK.getInstance().getInitContext(),aid,name);
                TTUpdateData.getInstance().init(aid+"",name);
                UnionSDK.getInstance().getTTSDK().init(name, SDKManager.getInstance().getChannelId(),aid, UnionSDK.getInstance().getInitContext());
                android.util.Log.d("头条初始化参数 :",aid+" "+name);
            }
        }
    }


}
