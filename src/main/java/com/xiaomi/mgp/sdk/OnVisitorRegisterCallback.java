/*
 * The game reports its registration outcome and its cpUserId through this callback.
 */
package com.xiaomi.mgp.sdk;

/**
 * 游戏完成游客注册后回调SDK
 */
public interface OnVisitorRegisterCallback {

    void OnVisitorRegisterFinished(boolean success, String cpUserId);
}
