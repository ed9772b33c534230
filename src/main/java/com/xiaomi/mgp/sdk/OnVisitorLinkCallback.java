/*
 * The game reports its link outcome and its cpUserId through this callback.
 */
package com.xiaomi.mgp.sdk;

/**
 * 游戏完成游客账号关联后回调SDK
 */
public interface OnVisitorLinkCallback {

    void onVisitorLinkFinished(boolean success, String cpUserId);
}
