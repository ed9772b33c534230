/*
 * Row data for the login chooser: a channel ID with its icon and name resource IDs, resolved once
 * through PluginsUtil when the row is built.
 */
package com.xiaomi.mgp.sdk.model;

import com.xiaomi.mgp.sdk.utils.PluginsUtil;

/**
 * 登录选择界面的一个登录渠道
 */
public class UserLoginModel {

    private int channelId;
    private int channelIcon;
    private int channelName;

    public UserLoginModel(int channelId) {
        this.channelId = channelId;
        this.channelIcon = PluginsUtil.getIcon(channelId);
        this.channelName = PluginsUtil.getName(channelId);
    }

    public int getChannelId() {
        return channelId;
    }

    /** 渠道图标的资源id */
    public int getChannelIcon() {
        return channelIcon;
    }

    /** 渠道名称的字符串资源id */
    public int getChannelName() {
        return channelName;
    }
}
