/*
 * Single-method callback; LSDK.exit calls it with "exit" just before finishing the activity.
 */
package com.EldaLio.common;

/**
 * 游戏退出回调：玩家确认退出后调用，游戏在这里保存数据并结束。
 */
public interface ExitListener {

    void ExitSuccess(String msg);
}
