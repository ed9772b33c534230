// Stand-in for the OneTrack SDK's Configuration (com.xiaomi.onetrack public API): app id, channel
// and mode of a OneTrack instance.
package com.xiaomi.onetrack;

public class Configuration {

    private final String mAppId;
    private final String mChannel;
    private final OneTrack.Mode mMode;

    private Configuration(Builder builder) {
        this.mAppId = builder.appId;
        this.mChannel = builder.channel;
        this.mMode = builder.mode;
    }

    String getAppId() {
        return mAppId;
    }

    String getChannel() {
        return mChannel;
    }

    @Override
    public String toString() {
        return "appId=" + mAppId + ", channel=" + mChannel + ", mode=" + mMode;
    }

    public static class Builder {
        private String appId;
        private String channel;
        private OneTrack.Mode mode;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setMode(OneTrack.Mode mode) {
            this.mode = mode;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
