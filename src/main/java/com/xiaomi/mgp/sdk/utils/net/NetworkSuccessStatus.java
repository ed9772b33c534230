package com.xiaomi.mgp.sdk.utils.net;

/**
 * Connection.doPost 的结果状态
 */
public enum NetworkSuccessStatus {
    /** HTTP 200 */
    OK,
    /** 收到非 200 的响应 */
    NOT_OK,
    /** 超时 */
    IO_ERROR,
    /** 未设置URL，没有发出请求 */
    URL_NONE,
    /** 请求因其他异常（连接失败、重试用尽等）没有得到响应 */
    NO_ANYMORE
}
