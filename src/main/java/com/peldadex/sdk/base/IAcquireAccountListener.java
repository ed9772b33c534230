/*
 * Callback through which a user plugin reports the channel account it obtained.
 */
package com.peldadex.sdk.base;

/**
 * 用户插件取得渠道账号信息后的回调
 */
public interface IAcquireAccountListener {
    void onAcquireAccountResult(String account);
}
