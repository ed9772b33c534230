/*
 * Share plugin calls: a single ShareParams drives a general, link or photo share.
 */
package com.peldadex.sdk;

/**
 * 分享插件接口
 */
public interface IShare {

    boolean isSupportMethod(String method);

    void share(ShareParams shareData);

    void shareLink(ShareParams shareData);

    void sharePhoto(ShareParams shareData);
}
