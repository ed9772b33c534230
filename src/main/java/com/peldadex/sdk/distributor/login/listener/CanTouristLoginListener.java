/*
 * Callback carrying whether tourist login is allowed.
 */
package com.peldadex.sdk.distributor.login.listener;

/**
 * 服务器是否允许游客（试玩）登录
 */
public interface CanTouristLoginListener {
    void onTouristResult(boolean canLogin);
}
