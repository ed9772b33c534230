/*
 * Holds one record of a network request: app and user identity, URL parts, resolved addresses, a
 * network code, a set of nullable numbers named for request phases, a success flag and an error
 * message. Android can pass the record between components as a Parcelable. The nested Builder
 * collects values step by step, adds up repeated phase values, and build() hands everything to the
 * all-fields constructor. writeToParcel and the Parcel constructor are a matched pair: each writes
 * or reads every field in the same fixed order, with a presence byte before each nullable number,
 * so adding or reordering a field means changing both.
 */
package com.ellelor.apimonitor.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ApiMonitorDataBean implements Parcelable {

    //appId
    private String appId;
    //用户id
    private String userId;
    //App Version
    private int appVersionCode;
    //SDK Version
    private int sdkVersionCode;
    //包标识
    private String channel;
    //时间戳
    private long dateTime;
    //请求协议
    private String scheme;
    //主机
    private String host;
    //端口
    private Integer port;
    //请求资源路径
    private String path;
    //DNS地址
    private List<String> ips;
    //网络状态
    private Integer netCode;
    //域名解析时间
    private Long dns;
    //SSL/TLS握手
    private Long handShake;
    //HTTP连接
    private Long connect;
    //发送请求到请求全部发送完毕
    private Long requestDataSend;
    /**
     * Like the other Long fields, null here means no value was recorded, and the parcel format
     * keeps that null through its presence byte.
     */
    private Long responseFirstByte;
    private Long responseAllByte;

    //请求完毕总时间
    private Long allDuration;
    //是否成功
    private boolean isSuccess;
    //异常信息
    private String errorMsg;

    /**
     * Leaves reference fields null and primitives at 0 or false; writeToParcel checks every boxed
     * number for null, so such an instance can still be parcelled.
     */
    public ApiMonitorDataBean() {
        super();
    }

    /**
     * Stores each argument as given, with no checks or copies; the ips list is kept by reference,
     * so the caller's list and the bean's list are the same object.
     */
    public ApiMonitorDataBean(String appId, String userId, int appVersionCode, int sdkVersionCode, String channel, long dateTime, String scheme, String host, Integer port, String path, List<String> ips, Integer netCode, Long dns, Long handShake, Long connect, Long requestDataSend, Long responseFirstByte, Long responseAllByte, Long allDuration, boolean isSuccess, String errorMsg) {
        this.appId = appId;
        this.userId = userId;
        this.appVersionCode = appVersionCode;
        this.sdkVersionCode = sdkVersionCode;
        this.channel = channel;
        this.dateTime = dateTime;
        this.scheme = scheme;
        this.host = host;
        this.port = port;
        this.path = path;
        this.ips = ips;
        this.netCode = netCode;
        this.dns = dns;
        this.handShake = handShake;
        this.connect = connect;
        this.requestDataSend = requestDataSend;
        this.responseFirstByte = responseFirstByte;
        this.responseAllByte = responseAllByte;
        this.allDuration = allDuration;
        this.isSuccess = isSuccess;
        this.errorMsg = errorMsg;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; one mismatch would shift
     * every later read and give wrong values. CREATOR uses this constructor to rebuild a bean.
     */
    protected ApiMonitorDataBean(Parcel in) {
        appId = in.readString();
        userId = in.readString();
        appVersionCode = in.readInt();
        sdkVersionCode = in.readInt();
        channel = in.readString();
        dateTime = in.readLong();
        scheme = in.readString();
        host = in.readString();
        // A 0 byte means the writer had null and nothing else follows; any other byte means the
        // int value comes next. Each nullable number below follows the same pattern.
        if (in.readByte() == 0) {
            port = null;
        } else {
            port = in.readInt();
        }
        path = in.readString();
        ips = in.createStringArrayList();
        if (in.readByte() == 0) {
            netCode = null;
        } else {
            netCode = in.readInt();
        }
        if (in.readByte() == 0) {
            dns = null;
        } else {
            dns = in.readLong();
        }
        if (in.readByte() == 0) {
            handShake = null;
        } else {
            handShake = in.readLong();
        }
        if (in.readByte() == 0) {
            connect = null;
        } else {
            connect = in.readLong();
        }
        if (in.readByte() == 0) {
            requestDataSend = null;
        } else {
            requestDataSend = in.readLong();
        }
        if (in.readByte() == 0) {
            responseFirstByte = null;
        } else {
            responseFirstByte = in.readLong();
        }
        if (in.readByte() == 0) {
            responseAllByte = null;
        } else {
            responseAllByte = in.readLong();
        }
        if (in.readByte() == 0) {
            allDuration = null;
        } else {
            allDuration = in.readLong();
        }
        // Any non-zero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        isSuccess = in.readByte() != 0;
        errorMsg = in.readString();
    }

    /**
     * Parcel primitives cannot hold null, so each Integer or Long gets a flag byte first: 0 for
     * null, 1 for present. For example, dns = 42 writes 1 then 42, and dns = null writes only 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(userId);
        dest.writeInt(appVersionCode);
        dest.writeInt(sdkVersionCode);
        dest.writeString(channel);
        dest.writeLong(dateTime);
        dest.writeString(scheme);
        dest.writeString(host);
        if (port == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(port);
        }
        dest.writeString(path);
        dest.writeStringList(ips);
        if (netCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(netCode);
        }
        if (dns == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(dns);
        }
        if (handShake == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(handShake);
        }
        if (connect == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(connect);
        }
        if (requestDataSend == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(requestDataSend);
        }
        if (responseFirstByte == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(responseFirstByte);
        }
        if (responseAllByte == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(responseAllByte);
        }
        if (allDuration == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(allDuration);
        }
        dest.writeByte((byte) (isSuccess ? 1 : 0));
        dest.writeString(errorMsg);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Long getHandShake() {
        return handShake;
    }

    /**
     * Parcelable requires this static field for unmarshalling. createFromParcel delegates to the
     * Parcel constructor, and newArray returns a typed array of the given size with every slot
     * null.
     */
    public static final Creator<ApiMonitorDataBean> CREATOR = new Creator<ApiMonitorDataBean>() {
        @Override
        public ApiMonitorDataBean createFromParcel(Parcel in) {
            return new ApiMonitorDataBean(in);
        }

        @Override
        public ApiMonitorDataBean[] newArray(int size) {
            return new ApiMonitorDataBean[size];
        }
    };

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public int getSdkVersionCode() {
        return sdkVersionCode;
    }

    public String getChannel() {
        return channel;
    }

    public long getDateTime() {
        return dateTime;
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

    /**
     * Returns the stored list itself, so a caller that changes it also changes this bean's data.
     */
    public List<String> getIps() {
        return ips;
    }

    public Integer getNetCode() {
        return netCode;
    }

    public Long getDns() {
        return dns;
    }

    public Long getConnect() {
        return connect;
    }

    public Long getRequestDataSend() {
        return requestDataSend;
    }

    public Long getResponseFirstByte() {
        return responseFirstByte;
    }

    public Long getResponseAllByte() {
        return responseAllByte;
    }

    public Long getAllDuration() {
        return allDuration;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Mutable chained collector; every setter and add method returns this. Fields start as null, 0
     * or false until a value is given.
     */
    @SuppressWarnings("WeakerAccess")
    public static class Builder {
        //CommonBean
        private String appId;
        private String userId;
        private int appVersionCode;
        private int sdkVersionCode;
        private String channel;
        private long dateTime;
        //URL Base
        private String scheme;
        private String host;
        /**
         * This is a primitive int, so an unset port is 0. build therefore always boxes a non-null
         * Integer into the bean, while the bean's own port field can also be null.
         */
        private int port;
        private String path;

        /**
         * Stays null until addIp receives a non-empty value.
         */
        private List<String> ips;

        //Record Link Time
        private Long dns;
        private Long handShake;
        private Long connect;
        private Long requestDataSend;
        private Long responseFirstByte;
        private Long responseAllByte;
        private Long allDuration;

        private boolean isSuccess;
        private String errorMsg;
        private Integer netCode;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setAppVersionCode(int appVersionCode) {
            this.appVersionCode = appVersionCode;
            return this;
        }

        public Builder setSdkVersionCode(int sdkVersionCode) {
            this.sdkVersionCode = sdkVersionCode;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDateTime(long dateTime) {
            this.dateTime = dateTime;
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

        public Builder setPort(int port) {
            this.port = port;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * TextUtils.isEmpty drops null and empty strings. The list is created on the first
         * accepted ip, and duplicates are kept in the order they were added.
         */
        public Builder addIp(String ip) {
            if (!TextUtils.isEmpty(ip)) {
                if (ips == null) {
                    ips = new ArrayList<>();
                }
                ips.add(ip);
            }
            return this;
        }

        /**
         * Accumulates: the first call stores the value and later calls add to it. For example,
         * addDns(30) then addDns(12) leaves 42. The sum uses long arithmetic, so it wraps silently
         * on overflow instead of failing.
         */
        public Builder addDns(long dns) {
            if (this.dns == null) {
                this.dns = dns;
            } else {
                this.dns = this.dns + dns;
            }
            return this;
        }

        /**
         * Uses the same rule as addDns: the first call sets the value, and later calls add to the
         * running total.
         */
        public Builder addHandShake(long handShake) {
            if (this.handShake == null) {
                this.handShake = handShake;
            } else {
                this.handShake = this.handShake + handShake;
            }
            return this;
        }

        /**
         * Uses the same set-then-add rule, so two calls of 5 and 7 give 12.
         */
        public Builder addConnect(long connect) {
            if (this.connect == null) {
                this.connect = connect;
            } else {
                this.connect = this.connect + connect;
            }
            return this;
        }

        /**
         * Uses the same set-then-add rule; a negative argument lowers the total, because nothing
         * checks the range.
         */
        public Builder addRequestDataSend(long requestDataSend) {
            if (this.requestDataSend == null) {
                this.requestDataSend = requestDataSend;
            } else {
                this.requestDataSend = this.requestDataSend + requestDataSend;
            }
            return this;
        }

        /**
         * Uses the same set-then-add rule; calling it once simply stores the value.
         */
        public Builder addResponseFirstByte(long responseFirstByte) {
            if (this.responseFirstByte == null) {
                this.responseFirstByte = responseFirstByte;
            } else {
                this.responseFirstByte = this.responseFirstByte + responseFirstByte;
            }
            return this;
        }

        /**
         * Uses the same set-then-add rule as the other add methods.
         */
        public Builder addResponseAllByte(long responseAllByte) {
            if (this.responseAllByte == null) {
                this.responseAllByte = responseAllByte;
            } else {
                this.responseAllByte = this.responseAllByte + responseAllByte;
            }

            return this;
        }

        /**
         * Unlike the add methods, this overwrites any earlier value, so the last call wins.
         */
        public Builder setAllDuration(long allDuration) {
            this.allDuration = allDuration;
            return this;
        }

        /**
         * Overwrites any earlier flag; the default is false when this is never called.
         */
        public Builder setSuccess(boolean success) {
            isSuccess = success;
            return this;
        }

        public Builder setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        /**
         * Accepts null, which reaches the bean unchanged and is parcelled as an absent value.
         */
        public Builder setNetCode(Integer netCode) {
            this.netCode = netCode;
            return this;
        }

        /**
         * These getters read the values collected so far, such as a running dns total, before
         * build is called.
         */
        public String getAppId() {
            return appId;
        }

        public String getUserId() {
            return userId;
        }

        public int getAppVersionCode() {
            return appVersionCode;
        }

        public int getSdkVersionCode() {
            return sdkVersionCode;
        }

        public String getChannel() {
            return channel;
        }

        public long getDateTime() {
            return dateTime;
        }

        public String getScheme() {
            return scheme;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        public String getPath() {
            return path;
        }

        public List<String> getIps() {
            return ips;
        }

        public Long getDns() {
            return dns;
        }

        public Long getHandShake() {
            return handShake;
        }

        public Long getConnect() {
            return connect;
        }

        public Long getRequestDataSend() {
            return requestDataSend;
        }

        public Long getResponseFirstByte() {
            return responseFirstByte;
        }

        public Long getResponseAllByte() {
            return responseAllByte;
        }

        public Long getAllDuration() {
            return allDuration;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public Integer getNetCode() {
            return netCode;
        }

        /**
         * Makes a new bean from the current values on each call, and the builder stays usable
         * afterwards. The ips list object is passed on, not copied, so a later addIp on this
         * builder also shows up in beans already built.
         */
        public ApiMonitorDataBean build() {
            return new ApiMonitorDataBean(appId, userId, appVersionCode, sdkVersionCode, channel,
                    dateTime, scheme, host, port, path, ips, netCode, dns, handShake, connect, requestDataSend,
                    responseFirstByte, responseAllByte, allDuration, isSuccess, errorMsg);
        }

    }


}
