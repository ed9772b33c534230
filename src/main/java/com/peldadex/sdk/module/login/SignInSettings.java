/*
 * Immutable bundle of sign-in credentials and options, built through the nested Builder. The
 * Builder's constructor takes the general app id and key, optional setters fill the per-method ids
 * and keys, the sign-in type and two flags, and create copies them all into a new settings object.
 * SignInAgent reads the type to pick an implementation, and PhoneQuick reads the quick-sign-in app
 * id and the goback flag.
 */
package com.peldadex.sdk.module.login;

public class SignInSettings {

    private String appId;

    private String appKey;

    private String phoneQuickAppId;

    private String phoneQuickAppKey;

    private String mobileVerifyAppId;

    private String mobileVerifyAppKey;

    /**
     * Chooses the implementation in SignInAgent.init, where null acts like phoneQuick.
     */
    private SignInType type;

    private boolean debugMode;

    /**
     * When true, PhoneQuick shows a two-button bar with a back option instead of a single
     * other-method button.
     */
    private boolean gobackEnable;

    private SignInSettings(Builder builder) {
        this.type = builder.type;
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.phoneQuickAppId = builder.phoneQuickAppId;
        this.phoneQuickAppKey = builder.phoneQuickAppKey;
        this.mobileVerifyAppId = builder.mobileVerifyAppId;
        this.mobileVerifyAppKey = builder.mobileVerifyAppKey;
        this.debugMode = builder.debugMode;
        this.gobackEnable = builder.gobackEnable;
    }

    public SignInType getType() {
        return type;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPhoneQuickAppId() {
        return phoneQuickAppId;
    }

    public String getPhoneQuickAppKey() {
        return phoneQuickAppKey;
    }

    public String getMobileVerifyAppId() {
        return mobileVerifyAppId;
    }

    public String getMobileVerifyAppKey() {
        return mobileVerifyAppKey;
    }

    public boolean isDebugMode() {
        return debugMode;
    }


    public boolean isGobackEnable() {
        return gobackEnable;
    }


    @Override
    public String toString() {
        // Omits debugMode and gobackEnable; SignInAgent.init and PhoneQuick write this text to the
        // log.
        return "SignInSettings [appId =" + appId + ",appKey =" + appKey + ",phoneQuickAppId =" + phoneQuickAppId + ",phoneQuickAppKey =" + phoneQuickAppKey + ",mobileVerifyAppId =" + mobileVerifyAppId + ",mobileVerifyAppKey =" + mobileVerifyAppKey + ",type =" + type + "]";
    }

    /**
     * Only appId and appKey are required up front; every other field stays null or false until
     * set. create can be called more than once, each time making a separate settings object from
     * the current values.
     */
    public static class Builder {
        private final String appId;
        private final String appKey;

        private SignInType type;
        private String phoneQuickAppId;
        private String phoneQuickAppKey;
        private String mobileVerifyAppId;
        private String mobileVerifyAppKey;

        private boolean debugMode;
        private boolean gobackEnable = false;

        public Builder(String appId, String appKey) {
            this.appId = appId;
            this.appKey = appKey;
        }

        public Builder setType(SignInType type) {
            this.type = type;
            return this;
        }

        public Builder setPhoneQuickAppId(String appId) {
            this.phoneQuickAppId = appId;
            return this;
        }

        public Builder setPhoneQuickAppKey(String appKey) {
            this.phoneQuickAppKey = appKey;
            return this;
        }

        public Builder setMobileVerifyAppId(String appId) {
            this.mobileVerifyAppId = appId;
            return this;
        }

        public Builder setMobileVerifyAppKey(String appKey) {
            this.mobileVerifyAppKey = appKey;
            return this;
        }

        public Builder setDebugMode(boolean enable) {
            this.debugMode = enable;
            return this;
        }

        public Builder setGobackEnable(boolean enable) {
            this.gobackEnable = enable;
            return this;
        }

        public SignInSettings create() {
            return new SignInSettings(this);
        }

    }

    public enum SignInType {
        phoneQuick, mobileVerify
    }
}
