/*
 * Creates one monitoring listener per OkHttp call. The constructor reduces each white/black list
 * entry to a host via HttpUtils.getUrlHost and drops empty results. create then hands the same two
 * sets and the current path adapter to a new ApiMonitorEventListener.
 */
package com.ellelor.apimonitor.okhttp;

import android.text.TextUtils;

import com.ellelor.apimonitor.HttpUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * 在build的时候要设置eventListenerFactory
 */
public class ApiMonitorEventListenerFactory implements EventListener.Factory {

    /**
     * Duplicate hosts collapse in the HashSet; a null or empty list leaves its set empty, meaning
     * no restriction.
     */
    private Set<String> whiteBaseUrls;
    private Set<String> blackBaseUrls;
    private UrlPathAdapter urlPathAdapter;

    public ApiMonitorEventListenerFactory(List<String> whiteList, List<String> blackList) {
        whiteBaseUrls = new HashSet<>();
        blackBaseUrls = new HashSet<>();
        if (whiteList != null && whiteList.size() > 0) {
            for (String item : whiteList) {
                String host = HttpUtils.getUrlHost(item);
                if (!TextUtils.isEmpty(host)) {
                    whiteBaseUrls.add(host);
                }
            }
        }
        if (blackList != null && blackList.size() > 0) {
            for (String item : blackList) {
                String host = HttpUtils.getUrlHost(item);
                if (!TextUtils.isEmpty(host)) {
                    blackBaseUrls.add(host);
                }
            }
        }
    }

    /**
     * Only listeners created after this call get the new adapter, since each listener reads it
     * once in its constructor.
     */
    public void setUrlPathAdapter(UrlPathAdapter urlPathAdapter) {
        this.urlPathAdapter = urlPathAdapter;
    }

    @Override
    public ApiMonitorEventListener create(Call call) {
        return new ApiMonitorEventListener(call, whiteBaseUrls, blackBaseUrls, urlPathAdapter);
    }
}
