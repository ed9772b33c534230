/*
 * Called so the game runs its own exit handling.
 */
package com.peldadex.sdk.platform;

/**
 * 渠道没有退出界面时，由游戏自己处理退出
 */
public interface PeldaDexExitListener {
    void onGameExit();
}
