/*
 * Describes one payment channel entry: a channel id, plus a name value and an icon value fetched
 * from PluginsUtil by that id at construction. It also has an isLast flag that starts false and
 * changes only through setLast.
 */
package com.xiaomi.mgp.sdk.model;

import com.xiaomi.mgp.sdk.utils.PluginsUtil;

import java.io.Serializable;

public class PaymentModel implements Serializable{

    private int channelId;
    private int channelIcon;
    private int channelName;
    private boolean isLast;


    public PaymentModel(int channelId) {
        this.channelId = channelId;
        this.channelName = PluginsUtil.getPayName(channelId);
        this.channelIcon = PluginsUtil.getPayIcon(channelId);
        isLast = false;
    }


    public int getChannelId() {
        return channelId;
    }

    /**
     * Setting a new id leaves channelName and channelIcon as they were, so they still match the id
     * passed to the constructor until their own setters are called.
     */
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelIcon() {
        return channelIcon;
    }

    public void setChannelIcon(int channelIcon) {
        this.channelIcon = channelIcon;
    }

    public int getChannelName() {
        return channelName;
    }

    public void setChannelName(int channelName) {
        this.channelName = channelName;
    }

    public boolean isLast() {
        return isLast;
    }

    /**
     * The only way isLast becomes true; the constructor always clears it.
     */
    public void setLast(boolean last) {
        isLast = last;
    }
}
