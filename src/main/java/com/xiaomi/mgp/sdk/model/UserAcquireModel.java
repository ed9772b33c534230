/*
 * Row data for the account-linking list: a channel ID and its bind status, with icon and name
 * resource IDs looked up through PluginsUtil when the row is built.
 */
package com.xiaomi.mgp.sdk.model;

import com.xiaomi.mgp.sdk.utils.PluginsUtil;

/**
 * 账号关联界面的一个渠道及其关联状态
 */
public class UserAcquireModel {
    public static final int STATUS_NOT_BIND = 0;
    public static final int STATUS_HAS_BIND = 1;

    private int channelId;
    /**
     * Either STATUS_NOT_BIND or STATUS_HAS_BIND.
     */
    private int status;
    private int icon;
    private int name;
    private String userId;

    public UserAcquireModel(int channelId, int status) {
        this.channelId = channelId;
        this.status = status;
        // Resolved once here; the getters return these stored IDs without asking PluginsUtil
        // again.
        this.icon = PluginsUtil.getIcon(channelId);
        this.name = PluginsUtil.getName(channelId);
    }

    public int getChannelId() {
        return channelId;
    }

    public int getStatus() {
        return status;
    }

    /** 渠道图标的资源id */
    public int getIcon() {
        return icon;
    }

    /** 渠道名称的字符串资源id */
    public int getName() {
        return name;
    }

    /** 该渠道已关联的用户id；未知时为null */
    public String getUserId() {
        return userId;
    }
}
