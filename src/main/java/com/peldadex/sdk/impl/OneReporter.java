/*
 * Reports events and request-quality metrics through the OneTrack SDK from a lazily created
 * singleton holding one OneTrack instance. init creates that instance from ReportSDK's application
 * rather than the passed context, using appID as app id and appKey as channel, and later calls
 * depend on it. trackServiceQualityEvent copies a MonitorBean into a ServiceQualityEvent, the Map
 * custom event is the only report sent through track, and the remaining hooks only log.
 */
package com.peldadex.sdk.impl;

import android.content.Context;
import android.util.Log;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OTUtil;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.ServiceQualityEvent;
import com.peldadex.sdk.IReporter;
import com.peldadex.sdk.ReportSDK;
import com.peldadex.sdk.bean.MonitorBean;

import java.util.Map;

import org.json.JSONObject;

public class OneReporter extends BaseReporter implements IReporter {

	private static OneReporter mInstance;

	// SDK单例对象
	private OneTrack mTrack;

	public static OneReporter getInstance() {
		if (mInstance == null) {
			// Locks on TTReporter.class, shared with GDTReporter's getInstance, so creating either
			// singleton waits on the same monitor.
			synchronized (TTReporter.class) {
				if (mInstance == null) {
					mInstance = new OneReporter();
				}
			}
		}
		return mInstance;
	}

	public void trackServiceQualityEvent(MonitorBean monitorBean) {

		Log.d("ReportSDK", "OneReporter trackServiceQualityEvent -->" + monitorBean.toString());
		// Copies each MonitorBean field one to one onto the builder; only the request network type
		// is computed here, from the application ReportSDK holds.
		ServiceQualityEvent event = new ServiceQualityEvent.Builder()
				//【必填】设置本次请求结果类型，是成功还是失败
				.setResultType(monitorBean.isSuccess() ? ServiceQualityEvent.ResultType.SUCCESS : ServiceQualityEvent.ResultType.FAILED)
				//【选填】设置请求中使用的底层网络框架的版本
				.setNetSdkVersion(monitorBean.getNetSdkVersion())
				//【选填】设置请求过程中遇到的异常
				.setExceptionTag(monitorBean.getExceptionTag())
				//【选填】设置响应体中附带的ResponseCode
				.setResponseCode(monitorBean.getResponseCode())
				//【选填】设置本次请求的返回码
				.setStatusCode(monitorBean.getStatusCode())
				//【选填】设置本次请求的发生时间点
				.setRequestTimestamp(monitorBean.getRequestTime())
				//【选填】设置本次请求使用的http协议
				.setScheme(monitorBean.getScheme())
				//【必填】设置本次请求域名
				.setHost(monitorBean.getHost())
				//【选填】设置本次请求的端口号
				.setPort(monitorBean.getPort())
				//【选填】设置本次请求的path路径（请注意需去掉query参数）
				.setPath(monitorBean.getPath())
				//【选填】设置本次请求解析的远程IP列表
				.setIps(monitorBean.getIps())
				//【选填】设置本次请求的DNS解析耗时
				.setDnsLookupTime(monitorBean.getDnsLookupTime())
				//【选填】设置本次请求的TCP连接耗时
				.setTcpConnectTime(monitorBean.getTcpConnectTime())
				//【选填】设置本次请求的SSL/TLS握手耗时
				.setHandshakeTime(monitorBean.getHandshakeTime())
				//【选填】设置本次请求的请求头和请求体发送耗时
				.setRequestDataSendTime(monitorBean.getRequestDataSendTime())
				//【选填】设置本次请求首包耗时
				.setReceiveFirstByteTime(monitorBean.getReceiveFirstByteTime())
				//【选填】设置本次请求的请求头和请求体接收耗时
				.setReceiveAllByteTime(monitorBean.getReceiveAllByteTime())
				//【选填】设置本次请求发头至收完的整体耗时
				.setDuration(monitorBean.getDuration())
				.setExtraParams(monitorBean.getExtraParams())
				.setRequestNetType(OTUtil.getNetWorkType(ReportSDK.getInstance().getApplication()))
				.build();
		// Before init sets mTrack, the built event is discarded without error.
		if (mTrack != null) {
			mTrack.trackServiceQualityEvent(event);
		}

	}

	@Override
	public void init(Context context, String appID, String appKey, String extra)
	{
		Log.d("ReportSDK", "OneReporter call init with params-->" + appID);
		Log.d("ReportSDK", "OneReporter call init with params-->" + appKey);
		Log.d("ReportSDK", "OneReporter call init with params-->" + extra);
		Configuration configuration = new Configuration.Builder()
				.setAppId(appID)
				.setChannel(appKey)
				.setMode(OneTrack.Mode.SDK)
				.build();
		// A repeated init replaces the previously created instance held in mTrack.
		mTrack = OneTrack.createInstance(ReportSDK.getInstance().getApplication(), configuration);
		// Tracking is switched on explicitly once the instance exists.
		OneTrack.setDisable(false);
	}

	@Override
	public void reportActivate(String udid, Map<String, Object> extra)
	{
		// The base implementation is a no-op, so this override only adds a log line; register,
		// login, purchase and quit behave the same way.
		super.reportActivate(udid, extra);
		Log.d("ReportSDK", "OneReporter call reportActivate");
	}

	@Override
	public void reportRegister(String method, boolean success, Map<String, Object> extra)
	{
		super.reportRegister(method, success, extra);
		Log.d("ReportSDK", "OneReporter call reportRegister");
	}

	@Override
	public void reportLogin(String uid, boolean success, Map<String, Object> extra)
	{
		super.reportLogin(uid, success, extra);
		Log.d("ReportSDK", "OneReporter call reportLogin");
	}

	@Override
	public void reportPurchase(String productType, String productName, String productId, int amount, String channel, String currency, int money, String orderId, boolean result, Map<String, Object> extra)
	{
		super.reportPurchase(productType, productName, productId, amount, channel, currency, money, orderId, result, extra);
		Log.d("ReportSDK", "OneReporter call reportPurchase");
	}

	@Override
	public void reportCustom(String action, JSONObject json)
	{
		// Only logs; this JSONObject overload sends nothing to OneTrack, and a null json throws
		// when logged.
		Log.d("ReportSDK", "OneReporter call reportCustom -->" + json.toString());
	}

	@Override
	public void reportCustom(String action, Map<String, Object> json)
	{
		Log.d("ReportSDK", "OneReporter call reportCustom -->" + json.toString());
		// Relies on init having set mTrack; the map is tracked as the properties of an event named
		// by action.
		mTrack.track(action, json);
	}

	@Override
	public void reportQuit()
	{
		super.reportQuit();
		Log.d("ReportSDK", "OneReporter call reportQuit");
	}

	@Override
	public void onPause()
	{
		Log.d("ReportSDK", "OneReporter onPause");
	}

	@Override
	public void onResume()
	{
		Log.d("ReportSDK", "OneReporter onResume");
	}

	@Override
	public void onDestroy()
	{
		// Like onPause and onResume, this hook only logs.
		Log.d("ReportSDK", "OneReporter onDestory");
	}
}
