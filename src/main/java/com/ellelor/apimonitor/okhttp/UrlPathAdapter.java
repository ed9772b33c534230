package com.ellelor.apimonitor.okhttp;

import okhttp3.HttpUrl;

/**
 * Maps a request URL to the path it is reported under, e.g. to fold ids in the path together;
 * null keeps the encoded path.
 */
public interface UrlPathAdapter {
    String getUrlPath(HttpUrl httpUrl);
}
