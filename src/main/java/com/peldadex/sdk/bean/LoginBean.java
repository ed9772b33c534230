/*
 * Represents one login analytics event tagged with the LOGIN name from EventType; a private
 * constructor copies the tip, refTip and three login fields from a Builder, and @ParamsName labels
 * those fields with the keys login_result, login_fail_reason and login_method.
 */
package com.peldadex.sdk.bean;

import com.peldadex.sdk.ParamsName;
import com.peldadex.sdk.analytics.EventType;

public class LoginBean extends BaseEntity {
    /**
     * The bean's own field defaults never reach a built object, because the constructor overwrites
     * every field with the builder's value.
     */
    @ParamsName("login_result")
    private int loginResult;
    @ParamsName("login_fail_reason")
    private String loginFailReason = "";
    @ParamsName("login_method")
    private int loginMethod;

    public int getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(int loginResult) {
        this.loginResult = loginResult;
    }

    public String getLoginFailReason() {
        return loginFailReason;
    }

    public void setLoginFailReason(String loginFailReason) {
        this.loginFailReason = loginFailReason;
    }

    public int getLoginMethod() {
        return loginMethod;
    }

    public void setLoginMethod(int loginMethod) {
        this.loginMethod = loginMethod;
    }

    private LoginBean(Builder builder) {
        setEvent(EventType.LOGIN.getName());
        setTip(builder.tip);
        setRefTip(builder.refTip);
        setLoginResult(builder.loginResult);
        setLoginFailReason(builder.loginFailReason);
        setLoginMethod(builder.loginMethod);
    }

    static final class Builder {
        private String tip = "";
        /**
         * No default here, so refTip reaches the bean as null unless set; tip and loginFailReason
         * start empty instead.
         */
        private String refTip;
        /**
         * Unset numeric fields stay at -9999: BeanFactory.createLogin(tip) sets only tip, giving
         * loginResult -9999, loginMethod -9999 and loginFailReason "".
         */
        private int loginResult = -9999;
        private String loginFailReason = "";
        private int loginMethod = -9999;

        public Builder() {
        }

        public Builder setTip(String val) {
            tip = val;
            return this;
        }

        public Builder setRefTip(String val) {
            refTip = val;
            return this;
        }

        public Builder setLoginResult(int val) {
            loginResult = val;
            return this;
        }

        public Builder setLoginFailReason(String val) {
            loginFailReason = val;
            return this;
        }

        public Builder setLoginMethod(int val) {
            loginMethod = val;
            return this;
        }

        public LoginBean build() {
            return new LoginBean(this);
        }
    }
}
