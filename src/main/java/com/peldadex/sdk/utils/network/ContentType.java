/*
 * URLENCODED means form-style key=value pairs; JSON means a JSON document body.
 */
package com.peldadex.sdk.utils.network;

/**
 * POST 请求体的类型
 */
public enum ContentType {
    URLENCODED,
    JSON
}
