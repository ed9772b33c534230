// Stand-in for the OneTrack SDK's ServiceQualityEvent (com.xiaomi.onetrack public API): one network
// request's outcome and timings. The builder keeps each value that is set (nulls left out) under
// the setter's name.
package com.xiaomi.onetrack;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceQualityEvent {

    public enum ResultType {
        SUCCESS,
        FAILED
    }

    private final Map<String, Object> mParams;

    private ServiceQualityEvent(Map<String, Object> params) {
        this.mParams = Collections.unmodifiableMap(params);
    }

    Map<String, Object> getParams() {
        return mParams;
    }

    @Override
    public String toString() {
        return "ServiceQualityEvent" + mParams;
    }

    public static class Builder {
        private final Map<String, Object> params = new LinkedHashMap<>();

        private Builder put(String name, Object value) {
            if (value != null) {
                params.put(name, value);
            }
            return this;
        }

        public Builder setResultType(ResultType resultType) { return put("resultType", resultType); }
        public Builder setNetSdkVersion(String version) { return put("netSdkVersion", version); }
        public Builder setExceptionTag(String tag) { return put("exceptionTag", tag); }
        public Builder setResponseCode(Integer code) { return put("responseCode", code); }
        public Builder setStatusCode(Integer code) { return put("statusCode", code); }
        public Builder setRequestTimestamp(Long timestamp) { return put("requestTimestamp", timestamp); }
        public Builder setScheme(String scheme) { return put("scheme", scheme); }
        public Builder setHost(String host) { return put("host", host); }
        public Builder setPort(Integer port) { return put("port", port); }
        public Builder setPath(String path) { return put("path", path); }
        public Builder setIps(String ips) { return put("ips", ips); }
        public Builder setDnsLookupTime(Long time) { return put("dnsLookupTime", time); }
        public Builder setTcpConnectTime(Long time) { return put("tcpConnectTime", time); }
        public Builder setHandshakeTime(Long time) { return put("handshakeTime", time); }
        public Builder setRequestDataSendTime(Long time) { return put("requestDataSendTime", time); }
        public Builder setReceiveFirstByteTime(Long time) { return put("receiveFirstByteTime", time); }
        public Builder setReceiveAllByteTime(Long time) { return put("receiveAllByteTime", time); }
        public Builder setDuration(Long duration) { return put("duration", duration); }
        public Builder setExtraParams(Map<String, Object> extraParams) { return put("extraParams", extraParams); }
        public Builder setRequestNetType(String netType) { return put("requestNetType", netType); }

        public ServiceQualityEvent build() {
            return new ServiceQualityEvent(new LinkedHashMap<>(params));
        }
    }
}
