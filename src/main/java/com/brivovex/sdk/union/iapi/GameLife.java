/*
 * Two hooks a page implements to react when the game resumes or pauses.
 */
package com.brivovex.sdk.union.iapi;

/**
 * 页面随游戏前后台切换。
 */
public interface GameLife {
    void onGameResume();

    void onGamePause();
}
