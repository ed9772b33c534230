/*
 * Times each phase of an OkHttp call and reports a record of it to ApiMonitorManager. The
 * constructor decides once, from the host and the black/white host sets, whether the call is
 * monitored. If it is not, every callback only forwards to the superclass. Phase timing runs
 * through one cursor, lastTimeStamp: start callbacks move it to now, and end callbacks append the
 * elapsed time to the builder and then advance it. callEnd sends a success record unless the last
 * response was a redirect, callFailed sends a failure record at most once, and connectFailed only
 * fills in failure fields without sending anything.
 */
package com.ellelor.apimonitor.okhttp;

import android.text.TextUtils;

import com.ellelor.apimonitor.ApiMonitorManager;
import com.ellelor.apimonitor.bean.ApiMonitorDataBean;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class ApiMonitorEventListener extends EventListener {
    private static final String TAG = "QA_EVENT_LISTENER";
    /**
     * Fixed by the constructor; it stays false when the call, request or URL is null or when
     * checkMonitor rejects the host.
     */
    private boolean shouldMonitor;//是否需要监控该请求
    /**
     * Overwritten by every responseHeadersEnd, so only the last response seen in the call decides
     * whether callEnd reports.
     */
    private boolean isRedirect;//是否为重定向请求
    private boolean hasReportError;//是否已经上报过错误信息了
    /**
     * Collects every phase value of this call; it is turned into a record only by successReport or
     * failReport.
     */
    private ApiMonitorDataBean.Builder mMonitorBuild;
    /**
     * Set by callStart and used as the origin for the total duration in connectFailed, callEnd and
     * callFailed; it stays 0 if callStart never runs.
     */
    private long requestStartStamp;
    /**
     * Shared cursor for phase timing; each end callback measures from whichever callback last
     * moved it.
     */
    private long lastTimeStamp;
    /**
     * Kept apart from lastTimeStamp so the TLS handshake can be timed inside the connect phase
     * without moving the connect start.
     */
    private long handShakeStartTimeStamp;

    protected Call call;
    protected Set<String> whiteBaseUrls;
    protected Set<String> blackBaseUrls;


    /**
     * The sets are held by reference; the factory passes the same two sets to every listener it
     * creates.
     */
    public ApiMonitorEventListener(Call call, Set<String> whiteBaseUrls, Set<String> blackBaseUrls, UrlPathAdapter urlPathAdapter) {
        shouldMonitor = false;
        isRedirect = false;
        hasReportError = false;
        mMonitorBuild = new ApiMonitorDataBean.Builder();
        requestStartStamp = 0;
        lastTimeStamp = 0;
        handShakeStartTimeStamp = 0;

        this.call = call;
        this.whiteBaseUrls = whiteBaseUrls;
        this.blackBaseUrls = blackBaseUrls;
        // Returning here leaves shouldMonitor false, so every later callback only forwards to the
        // superclass.
        if (call == null || call.request() == null || call.request().url() == null) {
            if (ApiMonitorManager.showLog) {
                ApiMonitorManager.getInstance().printLogW(TAG, "初始化:call为null,或请求url为null");
            }
            return;
        }
        HttpUrl httpUrl = call.request().url();
        shouldMonitor = checkMonitor(httpUrl.host());
        if (shouldMonitor) {
            //分母数据固定
            mMonitorBuild.setAppId(ApiMonitorManager.getInstance().getAppId())
                    .setUserId(ApiMonitorManager.getInstance().getUserId())
                    .setAppVersionCode(ApiMonitorManager.getInstance().getAppVersionCode())
                    .setSdkVersionCode(ApiMonitorManager.getInstance().getSdkVersionCode())
                    .setChannel(ApiMonitorManager.getInstance().getChannel());
            //每次接口变化的数据
            mMonitorBuild.setScheme(httpUrl.scheme());
            mMonitorBuild.setHost(httpUrl.host());
            // A port of 0 or below is never set on the builder.
            if (httpUrl.port() > 0) {
                mMonitorBuild.setPort(httpUrl.port());
            }
            //链接里有需要动态的参数就需要进行区分
            String urlPath = null;
            if (urlPathAdapter != null) {
                urlPath = urlPathAdapter.getUrlPath(httpUrl);
            }
            // The adapter may return null to fall back to the raw encoded path, e.g.
            // "/user/42/info" is then stored unchanged.
            if (urlPath == null) {
                urlPath = httpUrl.encodedPath();
            }
            mMonitorBuild.setPath(urlPath);

            if (ApiMonitorManager.showLog) {
                // The log shows the raw encoded path even when the adapter supplied a different
                // one.
                ApiMonitorManager.getInstance().printLogD(TAG, "初始化:数据塞入：scheme=" + httpUrl.scheme() + "  host=" + httpUrl.host() + "  port=" + httpUrl.port() + "  path=" + httpUrl.encodedPath());
            }
        } else {
            if (ApiMonitorManager.showLog) {
                ApiMonitorManager.getInstance().printLogD(TAG, "初始化:根据黑/白名单，不需要被监控的请求");
            }
        }

    }

    @Override
    public void callStart(Call call) {
        if (shouldMonitor) {
            requestStartStamp = System.currentTimeMillis();
            lastTimeStamp = requestStartStamp;
            if (ApiMonitorManager.showLog) {
                ApiMonitorManager.getInstance().printLogD(TAG, "callStart:请求开始");
            }
        }
        super.callStart(call);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        if (shouldMonitor) {
            lastTimeStamp = System.currentTimeMillis();
            if (ApiMonitorManager.showLog) {
                ApiMonitorManager.getInstance().printLogD(TAG, "dnsStart:DNS解析开始");
            }
        }
        super.dnsStart(call, domainName);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        if (shouldMonitor) {
            long currentStamp = System.currentTimeMillis();
            // For example, dnsStart at 1000 ms and dnsEnd at 1035 ms append 35.
            long duration = currentStamp - lastTimeStamp;
            mMonitorBuild.addDns(duration);

            lastTimeStamp = currentStamp;
            if (ApiMonitorManager.showLog) {
                ApiMonitorManager.getInstance().printLogD(TAG, "dnsEnd:DNS解析结束 耗时= " + duration);
            }
        }
        super.dnsEnd(call, domainName, inetAddressList);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (shouldMonitor) {
            //dns填入0值
            mMonitorBuild.addDns(0);
            // The connect time runs from here to connectEnd, so it includes the TLS handshake,
            // because secureConnectEnd does not move lastTimeStamp.
            lastTimeStamp = System.currentTimeMillis();
            if (ApiMonitorManager.showLog) {
                ApiMonitorManager.getInstance().printLogD(TAG, "connectStart:连接开始");
            }
        }
        super.connectStart(call, inetSocketAddress, proxy);
    }

    @Override
    public void secureConnectStart(Call call) {
        if (shouldMonitor) {
            handShakeStartTimeStamp = System.currentTimeMillis();
        }
        super.secureConnectStart(call);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        if (shouldMonitor) {
            long currentStamp = System.currentTimeMillis();
            // Measured from secureConnectStart, e.g. 1200 ms to 1280 ms appends 80; the connect
            // cursor is left untouched.
            mMonitorBuild.addHandShake(currentStamp - handShakeStartTimeStamp);

            handShakeStartTimeStamp = currentStamp;
        }
        super.secureConnectEnd(call, handshake);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        if (shouldMonitor) {
            //握手填入0值
            mMonitorBuild.addHandShake(0);
            long currentStamp = System.currentTimeMillis();
            long duration = currentStamp - lastTimeStamp;
            mMonitorBuild.addConnect(duration);

            lastTimeStamp = currentStamp;
            if (ApiMonitorManager.showLog) {
                ApiMonitorManager.getInstance().printLogD(TAG, "connectEnd:连接成功 耗时= " + duration);
            }
            //记录连接的主机名和地址
            if (inetSocketAddress != null) {
                String connectValue = inetSocketAddress.getHostName() + (inetSocketAddress.getAddress() != null ? ("|" + inetSocketAddress.getAddress().getHostAddress() + ":" + inetSocketAddress.getPort()) : "");
                mMonitorBuild.addIp(connectValue);
                if (ApiMonitorManager.showLog) {
                    ApiMonitorManager.getInstance().printLogD(TAG, "connectEnd:连接成功 具体地址= " + connectValue);
                }
            }
        }
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        if (shouldMonitor) {
            lastTimeStamp = System.currentTimeMillis();
            // Failure fields are set here but nothing is sent; a later callEnd overwrites success
            // and duration but leaves this error message in the record.
            mMonitorBuild.setAllDuration(lastTimeStamp - requestStartStamp);
            mMonitorBuild.setSuccess(false);
            if (inetSocketAddress != null) {
                String connectValue = inetSocketAddress.getHostName() + (inetSocketAddress.getAddress() != null ? ("|" + inetSocketAddress.getAddress().getHostAddress() + ":" + inetSocketAddress.getPort()) : "");
                mMonitorBuild.addIp(connectValue);
                if (ApiMonitorManager.showLog) {
                    ApiMonitorManager.getInstance().printLogW(TAG, "connectFailed:连接失败 具体地址= " + connectValue);
                }
            }

            String errMsg = "";
            if (ioe != null) {
                // Only the exception class name is stored, not its message, e.g.
                // "java.net.SocketTimeoutException".
                errMsg = ioe.getClass().getName();
            }
            mMonitorBuild.setErrorMsg(errMsg);
            if (ApiMonitorManager.showLog) {
                ApiMonitorManager.getInstance().printLogW(TAG, "connectFailed:连接失败 失败原因= " + errMsg);
            }
            // The client may still succeed on another route, so callEnd or callFailed reports.
        }
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        if (shouldMonitor) {
            //dns、握手、连接填入0值
            mMonitorBuild.addDns(0);
            mMonitorBuild.addHandShake(0);
            mMonitorBuild.addConnect(0);
        }
        super.connectionAcquired(call, connection);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        if (shouldMonitor) {
        }
        super.connectionReleased(call, connection);
    }

    @Override
    public void requestHeadersStart(Call call) {
        if (shouldMonitor) {
            lastTimeStamp = System.currentTimeMillis();
            if (ApiMonitorManager.showLog) {
                ApiMonitorManager.getInstance().printLogD(TAG, "requestHeadersStart:开始发送请求头");
            }
        }
        super.requestHeadersStart(call);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        if (shouldMonitor) {
            long currentStamp = System.currentTimeMillis();
            long duration = currentStamp - lastTimeStamp;
            // Headers and body each append their own entry, so a request with a body adds two send
            // values.
            mMonitorBuild.addRequestDataSend(duration);

            lastTimeStamp = currentStamp;
            if (ApiMonitorManager.showLog) {
                ApiMonitorManager.getInstance().printLogD(TAG, "requestHeadersEnd:请求头发送成功");
            }
        }
        super.requestHeadersEnd(call, request);
    }


    @Override
    public void requestBodyStart(Call call) {
        if (shouldMonitor) {
            lastTimeStamp = System.currentTimeMillis();
            if (ApiMonitorManager.showLog) {
                ApiMonitorManager.getInstance().printLogD(TAG, "requestBodyStart:开始发送请求体");
            }
        }
        super.requestBodyStart(call);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        if (shouldMonitor) {
            long currentStamp = System.currentTimeMillis();
            long duration = currentStamp - lastTimeStamp;
            mMonitorBuild.addRequestDataSend(duration);

            lastTimeStamp = currentStamp;
            if (ApiMonitorManager.showLog) {
                ApiMonitorManager.getInstance().printLogD(TAG, "requestBodyEnd:请求体发送成功");
            }
        }
        super.requestBodyEnd(call, byteCount);
    }

    @Override
    public void responseHeadersStart(Call call) {
        if (shouldMonitor) {
        }
        super.responseHeadersStart(call);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        if (shouldMonitor) {
            if (response != null) {
                // Response.isRedirect is true for the 3xx redirect codes such as 301 and 302;
                // those codes are never stored as the net code.
                isRedirect = response.isRedirect();
                if (!isRedirect) {
                    //重定向响应不记录状态码
                    mMonitorBuild.setNetCode(response.code());
                }
            }
            long currentStamp = System.currentTimeMillis();
            long duration = currentStamp - lastTimeStamp;
            // Time to first byte runs from the end of the request headers or body, since
            // responseHeadersStart does not reset the cursor; e.g. requestBodyEnd at 2000 ms and
            // this callback at 2150 ms append 150.
            mMonitorBuild.addResponseFirstByte(duration);

            lastTimeStamp = currentStamp;
            if (ApiMonitorManager.showLog) {
                ApiMonitorManager.getInstance().printLogD(TAG, "开始接收数据");
            }
        }
        super.responseHeadersEnd(call, response);
    }

    @Override
    public void responseBodyStart(Call call) {
        if (shouldMonitor) {
            lastTimeStamp = System.currentTimeMillis();
            if (ApiMonitorManager.showLog) {
                ApiMonitorManager.getInstance().printLogD(TAG, "responseBodyStart:开始接收请求体数据");
            }
        }
        super.responseBodyStart(call);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        if (shouldMonitor) {
            long currentStamp = System.currentTimeMillis();
            //数据接收
            long duration = currentStamp - lastTimeStamp;
            // Download time of the body only, measured from responseBodyStart.
            mMonitorBuild.addResponseAllByte(duration);

            lastTimeStamp = currentStamp;
            if (ApiMonitorManager.showLog) {
                ApiMonitorManager.getInstance().printLogD(TAG, "responseBodyEnd:请求体数据接收完成 耗时= " + duration);
            }
        }
        super.responseBodyEnd(call, byteCount);
    }

    @Override
    public void callEnd(Call call) {
        if (shouldMonitor) {
            lastTimeStamp = System.currentTimeMillis();
            //重定向请求不上报
            if (!isRedirect) {
                // Total time from callStart, e.g. a start at 5000 ms and an end at 5420 ms gives
                // 420.
                mMonitorBuild.setAllDuration(lastTimeStamp - requestStartStamp);
                mMonitorBuild.setSuccess(true);
                if (ApiMonitorManager.showLog) {
                    ApiMonitorManager.getInstance().printLogD(TAG, "callEnd:请求完成");
                }
                successReport();
            }
        }
        super.callEnd(call);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        if (shouldMonitor) {
            lastTimeStamp = System.currentTimeMillis();
            // Overwrites any duration and error message that connectFailed stored earlier with the
            // final values.
            mMonitorBuild.setAllDuration(lastTimeStamp - requestStartStamp);
            mMonitorBuild.setSuccess(false);
            String errMsg = "";
            if (ioe != null) {
                errMsg = ioe.getClass().getName();
            }
            mMonitorBuild.setErrorMsg(errMsg);
            if (ApiMonitorManager.showLog) {
                ApiMonitorManager.getInstance().printLogW(TAG, "callFailed:请求失败 失败原因= " + errMsg);
            }
            // Sends only the first time on this listener; further failures keep updating the
            // builder but are not reported.
            failReport();
        }
        super.callFailed(call, ioe);
    }


    /**
     * 成功后信息采集
     */
    private void successReport() {
        if (ApiMonitorManager.showLog) {
            ApiMonitorManager.getInstance().printLogD(TAG, "successReport:请求链路完全成功上报");
        }
        // The report time is stamped when sending, separately from the phase durations.
        mMonitorBuild.setDateTime(System.currentTimeMillis());
        ApiMonitorManager.getInstance().sendMonitorSuccessData(mMonitorBuild.build());
    }

    /**
     * 失败后信息采集，只上报一次
     */
    private void failReport() {
        // This guard keeps one failure report per call.
        if (!hasReportError) {
            // Set before sending, so any later call to failReport on this listener does nothing.
            hasReportError = true;
            if (ApiMonitorManager.showLog) {
                ApiMonitorManager.getInstance().printLogW(TAG, "failReport:请求链路失败上报");
            }

            mMonitorBuild.setDateTime(System.currentTimeMillis());
            ApiMonitorManager.getInstance().sendMonitorFailData(mMonitorBuild.build());
        }
    }

    public boolean whiteListIsEmpty() {
        // Null and empty both count as empty, which checkMonitor treats as no restriction.
        return whiteBaseUrls == null || whiteBaseUrls.size() == 0;
    }

    public boolean blackListIsEmpty() {
        return blackBaseUrls == null || blackBaseUrls.size() == 0;
    }

    /**
     * true表示可以进行监控
     * 白名单和黑名单都为空才能没有条件监控，否则有一个不为空就需要checkMonitor一下。
     */
    private boolean checkMonitor(String host) {
        // The blacklist wins, so a host in both sets is rejected, and an empty host is never
        // monitored. Example: black {"a.com"} with an empty white set monitors "b.com", but adding
        // white {"c.com"} rejects it. Matching is exact on the host string.
        return !TextUtils.isEmpty(host)
                && (blackListIsEmpty() || !blackBaseUrls.contains(host))
                && (whiteListIsEmpty() || whiteBaseUrls.contains(host));
    }
}
