/*
 * Represents one exposure analytics event tagged with the EXPOSE name from EventType; the private
 * constructor copies tip, refTip and type from a Builder.
 */
package com.peldadex.sdk.bean;

import com.peldadex.sdk.analytics.EventType;

/**
 * Expose数据实体
 */

class ExposeBean extends BaseEntity {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private ExposeBean(Builder builder) {
        setEvent(EventType.EXPOSE.getName());
        setTip(builder.tip);
        setRefTip(builder.refTip);
        setType(builder.type);
    }

    static final class Builder {
        private String tip = "";
        /**
         * Unlike tip, refTip has no default, so it stays null on the built bean unless setRefTip
         * is called.
         */
        private String refTip;
        /**
         * Kept as -9999 when setType is never called, as happens with
         * BeanFactory.createExpose(tip).
         */
        private int type = -9999;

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

        public Builder setType(int val) {
            type = val;
            return this;
        }

        public ExposeBean build() {
            return new ExposeBean(this);
        }
    }
}
