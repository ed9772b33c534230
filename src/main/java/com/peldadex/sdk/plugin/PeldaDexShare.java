/*
 * Routes share requests to the share plugin that init obtains from the plugin factory. Unlike the
 * point entry, init only fetches the plugin and calls no setup on it. Before init, or without a
 * plugin, isSupport answers false and the share methods do nothing.
 */
package com.peldadex.sdk.plugin;

import com.peldadex.sdk.IShare;
import com.peldadex.sdk.ShareParams;
import com.peldadex.sdk.base.PluginFactory;

/**
 * 分享插件的入口；没有分享插件时各方法都不支持
 */
public class PeldaDexShare {

    private static PeldaDexShare instance;

    private IShare sharePlugin;

    public static PeldaDexShare getInstance() {
        if (instance == null) {
            instance = new PeldaDexShare();
        }
        return instance;
    }

    public void init() {
        sharePlugin = (IShare) PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TYPE_SHARE);
    }

    public boolean isSupport(String method) {
        // Short-circuits, so a missing plugin reports false without being queried.
        return sharePlugin != null && sharePlugin.isSupportMethod(method);
    }

    public void share(ShareParams params) {
        if (sharePlugin != null) {
            sharePlugin.share(params);
        }
    }

    public void shareLink(ShareParams params) {
        if (sharePlugin != null) {
            sharePlugin.shareLink(params);
        }
    }

    public void sharePhoto(ShareParams params) {
        if (sharePlugin != null) {
            sharePlugin.sharePhoto(params);
        }
    }
}
