/*
 * Three string getters the SDK reads to identify the game.
 */
package com.brivovex.sdk.union.iapi;

/**
 * 游戏在联合 SDK 中的标识：appkey、支付签名与渠道号。
 */
public interface IUnionSDK {
    String getAppKey();

    String getPaySign();

    String getChannelId();
}
