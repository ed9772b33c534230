/*
 * Immutable holder for the result of a login: a result code, a success flag derived from it, and
 * the user's app, channel, identity and token fields. The two-argument constructor records only a
 * channel and a result code and leaves the user fields at 0 or null. The six-argument constructor
 * always records success with code 1.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import java.io.Serializable;

/**
 * 登录结果的用户信息
 */

public class MiGameUser implements Serializable {
    private int code;    
    private boolean suc;
    private int appId;
    private int channelId;
    private long userId;
    private String userName;
    private String token;
    private String channelName;

    public MiGameUser(int channelId, int resCode) {
        this.code = resCode;
        this.channelId = channelId;
        // suc is true only when resCode is exactly 1, so a resCode of 0 or 2 gives false.
        this.suc = resCode == 1 ? true : false;
    }
    
    public MiGameUser(int appId, int channelId, long userId, String userName, String token, String channelName) {
        // The code is fixed to 1, so getCode and isSuc follow the same rule as the other
        // constructor.
        this.code = 1;
        this.suc = true;
        this.appId = appId;
        this.channelId = channelId;
        this.userId = userId;
        this.userName = userName;
        this.token = token;
        this.channelName = channelName;
    }
    
    /**
     * @return 结果码，1 表示成功
     */
    public int getCode() {
        return code;
    }

    public boolean isSuc() {
		return suc;
	}

	public int getAppId() {
        return appId;
    }

    public int getChannelId() {
        return channelId;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getChannelName() {
        return channelName;
    }

}
