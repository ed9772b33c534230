// Stand-in for the ByteDance AppLog SDK's InitConfig (com.bytedance.applog): ad-attribution settings.
package com.bytedance.applog;

public class InitConfig {

    private final String mAppId;
    private final String mChannel;
    private int mUriConfig;
    private boolean mEnablePlay;

    public InitConfig(String appId, String channel) {
        this.mAppId = appId;
        this.mChannel = channel;
    }

    /**
     * This is kept only for toString; the SDK uses it to choose the servers that it reports to.
     */
    public void setUriConfig(int uriConfig) {
        this.mUriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.mEnablePlay = enablePlay;
    }

    @Override
    public String toString() {
        return "appId=" + mAppId + ", channel=" + mChannel + ", uriConfig=" + mUriConfig + ", enablePlay=" + mEnablePlay;
    }
}
