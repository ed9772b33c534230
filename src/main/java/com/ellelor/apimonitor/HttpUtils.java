package com.ellelor.apimonitor;

import okhttp3.HttpUrl;

public class HttpUtils {
    /**
     * The host of a full URL, as HttpUrl.host() gives it for a request; null when the text is no
     * http or https URL.
     */
    public static String getUrlHost(String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        return httpUrl == null ? null : httpUrl.host();
    }
}
