package com.ellelor.apimonitor.okhttp;

import com.ellelor.apimonitor.bean.ApiMonitorDataBean;

/**
 * Receives each measured request once: onSuccessReport when the call ends, onFailReport when it
 * fails.
 */
public interface ApiMonitorCallBack {
    void onSuccessReport(ApiMonitorDataBean apiMonitorDataBean);

    void onFailReport(ApiMonitorDataBean apiMonitorDataBean);
}
