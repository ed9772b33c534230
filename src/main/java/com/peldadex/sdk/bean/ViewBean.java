/*
 * Represents one view analytics event tagged with the VIEW name from EventType; the private
 * constructor copies tip, refTip and type from a Builder.
 */
package com.peldadex.sdk.bean;

import com.peldadex.sdk.analytics.EventType;

/**
 * View数据实体
 */

class ViewBean extends BaseEntity {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private ViewBean(Builder builder) {
        setEvent(EventType.VIEW.getName());
        setTip(builder.tip);
        setRefTip(builder.refTip);
        setType(builder.type);
    }

    static final class Builder {
        private String tip = "";
        /**
         * Starts empty here, so a view built without setRefTip carries "" rather than null.
         */
        private String refTip = "";
        /**
         * Stays -9999 when setType is not called, as in BeanFactory.createView(tip).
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

        public ViewBean build() {
            return new ViewBean(this);
        }
    }
}
