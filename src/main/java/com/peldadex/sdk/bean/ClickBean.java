/*
 * Represents one click analytics event: the private constructor tags it with the CLICK name from
 * EventType and copies tip, refTip and method from a Builder, so instances are only made through
 * Builder.build().
 */
package com.peldadex.sdk.bean;

import com.peldadex.sdk.analytics.EventType;

/**
 * Click数据实体
 */

class ClickBean extends BaseEntity {
    /**
     * Starts empty, matching the builder's default, so a click built without setMethod reports an
     * empty string rather than null.
     */
    private String method = "";

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    private ClickBean(Builder builder) {
        setEvent(EventType.CLICK.getName());
        setTip(builder.tip);
        setRefTip(builder.refTip);
        setMethod(builder.method);
    }

    static final class Builder {
        private String tip = "";
        private String refTip = "";
        private String method = "";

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

        public Builder setMethod(String val) {
            method = val;
            return this;
        }

        public ClickBean build() {
            return new ClickBean(this);
        }
    }
}
