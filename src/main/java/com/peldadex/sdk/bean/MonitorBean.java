/*
 * Holds the diagnostics of one network request: an outcome part (success flag, codes, retry count,
 * request time) and a per-attempt detail part (address pieces, resolved IPs, phase timings, extra
 * params). Values are gathered on the Builder through chained setters, then build() hands the
 * builder to the public constructor, which copies each field once; the bean itself exposes only
 * getters. Wrapper types such as Integer and Long let an unset value stay null instead of turning
 * into zero.
 */
package com.peldadex.sdk.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * 网络诊断的数据bean
 */
public class MonitorBean {
    // ---------上层逻辑参数----------------
    // 是否成功
    private boolean isSuccess;
    private String netSdkVersion;
    private String exceptionTag;
    /**
     * Boxed so that an unreported code, count or time stays null and can be told apart from a real
     * zero.
     */
    private Integer responseCode;
    private Integer statusCode;
    private Integer retryCount;
    private Long requestTime;

    // ---------下层重试明细参数----------------
    private String scheme;
    /**
     * Host, port and path are kept separately and never combined into a URL here.
     */
    private String host;
    private Integer port;
    private String path;
    /**
     * One comma-joined string built by Builder.setIps, not a list; callers that need single
     * entries must split it on commas.
     */
    private String ips;
    /**
     * Timings are stored exactly as passed; nothing here computes, checks or orders them, so their
     * unit and reference point come from whoever fills the builder.
     */
    private Long dnsLookupTime;
    private Long tcpConnectTime;
    private Long handshakeTime;
    private Long requestDataSendTime;
    private Long receiveFirstByteTime;
    private Long receiveAllByteTime;
    private Long duration;
    /**
     * Holds the same map object the builder received, so later changes to that map by the caller
     * show through getExtraParams.
     */
    private Map<String, Object> extraParams;

    /**
     * Copies field by field from the builder, so later setter calls on the builder do not affect
     * this bean; only the extraParams map is shared.
     */
    public MonitorBean(Builder builder) {
        isSuccess = builder.isSuccess;
        netSdkVersion = builder.netSdkVersion;
        exceptionTag = builder.exceptionTag;
        responseCode = builder.responseCode;
        statusCode = builder.statusCode;
        retryCount = builder.retryCount;
        requestTime = builder.requestTime;
        scheme = builder.scheme;
        host = builder.host;
        port = builder.port;
        path = builder.path;
        ips = builder.ips;
        dnsLookupTime = builder.dnsLookupTime;
        tcpConnectTime = builder.tcpConnectTime;
        handshakeTime = builder.handshakeTime;
        requestDataSendTime = builder.requestDataSendTime;
        receiveFirstByteTime = builder.receiveFirstByteTime;
        receiveAllByteTime = builder.receiveAllByteTime;
        duration = builder.duration;
        extraParams = builder.extraParams;
    }

    @Override
    public String toString() {
        // Prints every field as "name =value" separated by commas, with null for unset fields,
        // e.g. "MonitorBean [isSuccess =false,netSdkVersion =null,...]" for an empty builder.
        return "MonitorBean [" +
                "isSuccess =" + isSuccess +
                ",netSdkVersion =" + netSdkVersion +
                ",exceptionTag =" + exceptionTag +
                ",responseCode =" + responseCode +
                ",statusCode =" + statusCode +
                ",retryCount =" + retryCount +
                ",requestTime =" + requestTime +
                ",scheme =" + scheme +
                ",host =" + host +
                ",port =" + port +
                ",path =" + path +
                ",ips =" + ips +
                ",dnsLookupTime =" + dnsLookupTime +
                ",tcpConnectTime =" + tcpConnectTime +
                ",handshakeTime =" + handshakeTime +
                ",requestDataSendTime =" + requestDataSendTime +
                ",receiveFirstByteTime =" + receiveFirstByteTime +
                ",receiveAllByteTime =" + receiveAllByteTime +
                ",duration =" + duration +
                ",extraParams =" + extraParams +
                "]";
    }

    /**
     * False unless Builder.setSuccess(true) was called, since a primitive boolean cannot be null.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    public String getNetSdkVersion() {
        return netSdkVersion;
    }

    public String getExceptionTag() {
        return exceptionTag;
    }

    public Integer getResponseCode() {
        return responseCode;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public Long getRequestTime() {
        return requestTime;
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public Integer getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }

    public String getIps() {
        return ips;
    }

    public Long getDnsLookupTime() {
        return dnsLookupTime;
    }

    public Long getTcpConnectTime() {
        return tcpConnectTime;
    }

    public Long getHandshakeTime() {
        return handshakeTime;
    }

    public Long getRequestDataSendTime() {
        return requestDataSendTime;
    }

    public Long getReceiveFirstByteTime() {
        return receiveFirstByteTime;
    }

    public Long getReceiveAllByteTime() {
        return receiveAllByteTime;
    }

    public Long getDuration() {
        return duration;
    }

    /**
     * May be null when setExtraParams was never called, so callers must check before iterating.
     */
    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    /**
     * Every setter stores its value and returns this, so calls chain; fields start null, or false
     * for isSuccess.
     */
    public static final class Builder {

        // ---------上层逻辑参数----------------
        private boolean isSuccess;
        private String netSdkVersion;
        private String exceptionTag;
        private Integer responseCode;
        private Integer statusCode;
        private Integer retryCount;
        private Long requestTime;

        // ---------下层重试明细参数----------------
        private String scheme;
        private String host;
        private Integer port;
        private String path;
        private String ips;
        private Long dnsLookupTime;
        private Long tcpConnectTime;
        private Long handshakeTime;
        private Long requestDataSendTime;
        private Long receiveFirstByteTime;
        private Long receiveAllByteTime;
        private Long duration;
        private Map<String, Object> extraParams;

        /**
         * Does not reset the builder, so calling it again yields another bean with the same
         * values.
         */
        public MonitorBean build() {
            return new MonitorBean(this);
        }

        public Builder setSuccess(boolean success) {
            isSuccess = success;
            return this;
        }

        public Builder setNetSdkVersion(String netSdkVersion) {
            this.netSdkVersion = netSdkVersion;
            return this;
        }

        public Builder setExceptionTag(String exceptionTag) {
            this.exceptionTag = exceptionTag;
            return this;
        }

        public Builder setResponseCode(Integer responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public Builder setStatusCode(Integer statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder setRetryCount(Integer retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setRequestTime(Long requestTime) {
            this.requestTime = requestTime;
            return this;
        }

        public Builder setScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setPort(Integer port) {
            this.port = port;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * Joins the given addresses with commas, e.g. setIps("a", "b") gives "a,b"; a null array
         * leaves any earlier ips untouched, while calling with no arguments passes an empty array
         * and sets ips to an empty string.
         */
        public Builder setIps(String... ips) {
            if (ips != null) {
                this.ips = TextUtils.join(",", ips);
            }
            return this;
        }

        public Builder setDnsLookupTime(Long dnsLookupTime) {
            this.dnsLookupTime = dnsLookupTime;
            return this;
        }

        public Builder setTcpConnectTime(Long tcpConnectTime) {
            this.tcpConnectTime = tcpConnectTime;
            return this;
        }

        public Builder setHandshakeTime(Long handshakeTime) {
            this.handshakeTime = handshakeTime;
            return this;
        }

        public Builder setRequestDataSendTime(Long requestDataSendTime) {
            this.requestDataSendTime = requestDataSendTime;
            return this;
        }

        public Builder setReceiveFirstByteTime(Long receiveFirstByteTime) {
            this.receiveFirstByteTime = receiveFirstByteTime;
            return this;
        }

        public Builder setReceiveAllByteTime(Long receiveAllByteTime) {
            this.receiveAllByteTime = receiveAllByteTime;
            return this;
        }

        public Builder setDuration(Long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Stores the reference, not a copy; the bean built later shares this map.
         */
        public Builder setExtraParams(Map<String, Object> extraParams) {
            this.extraParams = extraParams;
            return this;
        }
    }
}
