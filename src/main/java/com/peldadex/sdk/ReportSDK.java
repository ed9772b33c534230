/*
 * Fans analytics events out to reporter plugins kept in a map keyed by reporter id, behind a
 * lazily created singleton. init must run first. It stores the config and application, registers
 * OneReporter under key 0 and, for a non-default config type, posts device details to a remote
 * open endpoint whose answer may add a TT or GDT ad reporter under its channel id. The event
 * methods return early with a log line if init has not run. reportMonitorEvent reaches only
 * OneReporter, the rest call every registered reporter, and the lifecycle methods forward without
 * the init check.
 */
package com.peldadex.sdk;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.MonitorBean;
import com.peldadex.sdk.helper.ClientUtils;
import com.peldadex.sdk.helper.IdentifierUtils;
import com.peldadex.sdk.helper.ObtainAssetsUtils;
import com.peldadex.sdk.impl.BaseReporter;
import com.peldadex.sdk.impl.GDTReporter;
import com.peldadex.sdk.impl.OneReporter;
import com.peldadex.sdk.impl.TTReporter;
import com.peldadex.sdk.net.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计分析功能主类
 *
 */
public class ReportSDK {
	private static final String TAG = "ReportSDK";

	/**
	 * Map keys: 0 is OneReporter, while 4 and 112 match the adChannelId values in the open answer
	 * that add TTReporter and GDTReporter.
	 */
	private static final int Report_analyse_ot = 0;
	private static final int Report_ads_tt = 4;
	private static final int Report_ads_gdt = 112;


	private static ReportSDK mInstance;

	private Application mApplication;
	private boolean isInited = false;
	private ReportConfigs mConfigs = null;
	//统计分析方案接入列表
	private Map<Integer, BaseReporter> reporterPlugins = new HashMap<>();

	/**
	 * Merged into every Map-based custom event after the caller's params.
	 */
	private Map<String, Object> extraParams = new HashMap<>();

	/**
	 * Creation is guarded by the class lock, so concurrent first calls get the same instance.
	 */
	public static ReportSDK getInstance() {
		synchronized (ReportSDK.class) {
			if (mInstance == null) {
				mInstance = new ReportSDK();
			}
		}
		return mInstance;
	}

	public boolean isInited() {
		return isInited;
	}

	public ReportConfigs getConfigs() {
		return mConfigs;
	}

	public Map<Integer, BaseReporter> getReporterPlugins() {
		return reporterPlugins;
	}

	public Application getApplication() {
		return mApplication;
	}

	public Map<String, Object> getExtraParams() {
		return extraParams;
	}

	/**
	 * Replaces the map instead of copying it; a null map makes both onCustomEvent overloads throw
	 * when they log it.
	 */
	public void setExtraParams(Map<String, Object> extraParams) {
		this.extraParams = extraParams;
	}

	//内部初始化,不回调至接入商
	private void init(Application application, ReportConfigs configs) {
		//调用带回调的初始化
		init(application, configs, null);
	}

	/**
	 * SDK 初始化
	 */
	public void init(final Application application, ReportConfigs configs, OnReportInitCallback onReportInitListener) {
		// Both arguments are required: a null clears isInited and throws IllegalArgumentException
		// before any state is stored.
		if (application == null || configs == null) {
			isInited = false;
			throw new IllegalArgumentException("初始化参数错误,请检查后重试!!!");
		}
		Log.d(TAG, "ReportConfigs -->" + configs.toString());

		// isInited and the config are set before the remote request, so events sent while it is
		// pending reach OneReporter only.
		isInited = true;
		mConfigs = configs;
		mApplication = application;
		Analytics.init(application);
		//自有服务质量
		OneReporter.getInstance().init(application,configs.getReportAppId(),configs.getReportAppKey(),"default");
		// Key 0 is registered on every init whatever the type; calling init again replaces the
		// same entry.
		reporterPlugins.put(Report_analyse_ot, OneReporter.getInstance());

		// The default type ends init here. Any other type sends the open request, and an ad
		// reporter, if any, is added later from its callback.
		if (configs.getType() != ReportConfigs.ReportType.Report_analyse_default) {
			//侦听
			String sdkVersionCode = String.valueOf(1);
			String extension = "";
			String deviceType = "android";
			String osVer = ClientUtils.acquireOSVersion();
			String device = ClientUtils.acquireDeviceName();
			String manufacturer = Build.MANUFACTURER.toLowerCase();
			String wifiName = ClientUtils.getSSID(mApplication);
			String androidId = ClientUtils.acquireAndroidID(mApplication);
			String mac = ClientUtils.acquireMacAddress(mApplication);
			String did = ClientUtils.acquireDeviceId(mApplication);
			String sydid = ClientUtils.acquireUniqueID(mApplication);
			String oaid = IdentifierUtils.getOAID(mApplication);

			// Numeric channel ids go in as strings. A JSONException while filling stops the
			// remaining puts, and the partly filled object is still posted.
			JSONObject jo = new JSONObject();
			try {
				jo.put("appID", configs.getAppId());
				jo.put("channelID", String.valueOf(configs.getChannelId()));
				jo.put("subChannelID", String.valueOf(configs.getSubChannelId()));
				jo.put("channelConfigDescId", configs.getChannelDesc());
				jo.put("sdkVersionCode", sdkVersionCode);
				jo.put("extension", extension);
				jo.put("deviceType", deviceType);
				jo.put("osVersion", osVer);
				jo.put("device", device);
				jo.put("manufacturer", manufacturer);
				jo.put("wifiName", wifiName);
				jo.put("androidId", androidId);
				jo.put("mac", mac);
				jo.put("sydid", sydid);
				jo.put("oaid", oaid);
				jo.put("did",did);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("PeldaDexSDK", "PointProxy setup default configs for exception-->" + e.toString());
			}
			Log.e(TAG, "start post Enc -->" + jo);
			// reportOpenURL in assets/peldadex_sdk_config.json points this request at another host
			String openUrl = ObtainAssetsUtils.getJsonAssets(application, "peldadex_sdk_config.json").optString("reportOpenURL", "https://sdk0.gamehost.example/u8server/sdk/open_v2");
			HttpUtils.postEnc(openUrl, jo, new HttpUtils.OnRequestCallback() {
				@Override
				public void onRequestSuccess(int code, JSONObject jsonObject, String msg) {
					Log.e(TAG, "configsPath post success -->" + jsonObject.toString());
					try {
						// A missing key throws JSONException: no reporter is added and the
						// callback gets the failure answer, as onRequestFailed gives it.
						String session = jsonObject.getString("initSession");
						String adsAppId = jsonObject.getString("adAppID");
						String adsAppKey = jsonObject.getString("adAppKey");
						int advertiseChId = jsonObject.getInt("adChannelId");
						// Only ids 4 and 112 add a reporter. Any other id, e.g. 0, adds none yet
						// still counts as success: it is passed to the callback and the type is
						// switched.
						switch (advertiseChId) {
							case Report_ads_tt:
								TTReporter.getInstance().init(application, adsAppId, adsAppKey, null);
								reporterPlugins.put(advertiseChId, TTReporter.getInstance());
								break;
							case Report_ads_gdt:
								GDTReporter.getInstance().init(application,adsAppId,adsAppKey,null);
								reporterPlugins.put(advertiseChId,GDTReporter.getInstance());
								break;
						}
						// Changes the shared config so getType reads Report_advertise_event after
						// a parsed answer; a failed or unparsable answer leaves the original type.
						ReportSDK.getInstance().getConfigs().setType(ReportConfigs.ReportType.Report_advertise_event);
						//侦听成功
						if (onReportInitListener!= null) onReportInitListener.onReportConfigsInited(advertiseChId,session,"");
					} catch (JSONException e) {
						e.printStackTrace();
						if (onReportInitListener != null) onReportInitListener.onReportConfigsInited(0, null, null);
					}
				}

				@Override
				public void onRequestFailed(int code, String msg) {
					//侦听失败,不侦听广告数据
					Log.e(TAG, "configsPath post failed -->" + msg);
					if (onReportInitListener != null)
						onReportInitListener.onReportConfigsInited(0,null,null);
				}
			});
		}
	}

	/**
	 * 上报服务质量事件
	 */
	public void reportMonitorEvent(MonitorBean monitorBean){
		// Calls only OneReporter instances with the MonitorBean; monitorBean must not be null,
		// since its toString is logged first.
		if (!isInited) {
			Log.e(TAG, "please call ReportSDK.init() first");
			return;
		}
		Log.d(TAG,"ReportSDK reportMonitorEvent -->" + monitorBean.toString());
		for (Map.Entry<Integer, BaseReporter> entry : reporterPlugins.entrySet()) {
			if (entry.getValue() instanceof OneReporter){
				OneReporter reporter = (OneReporter) entry.getValue();
				reporter.trackServiceQualityEvent(monitorBean);
			}
		}
	}

	/**
	 * 注册行为事件基础
	 */
	public void onRegisterEvent(String method, boolean success, Map<String, Object> params) {
		if (!isInited) {
			Log.e(TAG, "please call ReportSDK.init() first");
			return;
		}
		for (Map.Entry<Integer, BaseReporter> entry : reporterPlugins.entrySet()) {
			entry.getValue().reportRegister(method, success, params);
		}
	}

	/**
	 * 用户登录事件统计
	 */
	public void onLoginEvent(String userId, boolean success, Map<String, Object> params) {
		if (!isInited) {
			Log.e(TAG, "please call ReportSDK.init() first");
			return;
		}
		for (Map.Entry<Integer, BaseReporter> entry : reporterPlugins.entrySet()) {
			entry.getValue().reportLogin(userId, success, params);
		}
	}

	/**
	 * Forwards every argument unchanged to each reporter's reportPurchase, with no check on
	 * amount, money or success here.
	 */
	public void onPurchaseEvent(String productType, String productName,
								String productId, int amount,
								String channel, String currency, int money,
								String orderId, boolean success,
								Map<String, Object> params) {

		if (!isInited) {
			Log.e(TAG, "please call ReportSDK.init() first");
			return;
		}
		for (Map.Entry<Integer, BaseReporter> entry : reporterPlugins.entrySet()) {
			entry.getValue().reportPurchase(productType, productName, productId, amount, channel, currency, money, orderId, success, params);
		}
	}

	/**
	 * 用户游戏中关键时点的事件统计
	 */
	public void onCustomEvent(String label, JSONObject params) {
		if (!isInited) {
			Log.e(TAG, "please call ReportSDK.init() first");
			return;
		}
		// Logs extraParams but does not merge them: the JSONObject reaches reporters as given,
		// unlike the Map overload.
		Log.e(TAG, "ReportSDK extraParams-->" + extraParams.toString());
		for (Map.Entry<Integer, BaseReporter> entry : reporterPlugins.entrySet()) {
			entry.getValue().reportCustom(label, params);
		}
	}

	public void onCustomEvent(String label, Map<String, Object> params) {
		if (!isInited) {
			Log.e(TAG, "please call ReportSDK.init() first");
			return;
		}
		Log.e(TAG, "ReportSDK extraParams-->" + extraParams.toString());
		// A fresh map per call keeps reporters from touching the caller's map or extraParams;
		// params must not be null or putAll throws.
		Map<String, Object> event = new HashMap<String, Object>();
		event.putAll(params);
		// Added second so its keys win: params {lv=3} with extraParams {lv=5, uid=a} sends {lv=5,
		// uid=a}.
		event.putAll(extraParams);

		for (Map.Entry<Integer, BaseReporter> entry : reporterPlugins.entrySet()) {
			entry.getValue().reportCustom(label, event);
		}
	}

	/**
	 * 退出应用
	 */
	public void onQuitEvent() {
		if (!isInited) {
			Log.e(TAG, "please call ReportSDK.init() first");
			return;
		}
		for (Map.Entry<Integer, BaseReporter> entry : reporterPlugins.entrySet()) {
			entry.getValue().reportQuit();
		}
	}

	/**
	 * 当应用正常切入后台时调用
	 */
	public void onPause() {
		// Lifecycle calls skip the isInited check; before init the map is empty, so nothing
		// happens.
		Log.d(TAG, "ReportSDK call onPause");
		for (Map.Entry<Integer, BaseReporter> entry : reporterPlugins.entrySet()) {
			entry.getValue().onPause();
		}
	}

	/**
	 * 当应用正常从后台即将返回前台时调用
	 */
	public void onResume() {
		Log.d(TAG, "ReportSDK call onResume");
		for (Map.Entry<Integer, BaseReporter> entry : reporterPlugins.entrySet()) {
			entry.getValue().onResume();
		}
	}

	/**
	 * 当应用正常关闭退出时调用
	 */
	public void onDestroy() {
		Log.d(TAG, "ReportSDK call onDestory");
		for (Map.Entry<Integer, BaseReporter> entry : reporterPlugins.entrySet()) {
			entry.getValue().onDestroy();
		}
	}

	/**
	 * Receives the open request's outcome: the ad channel id, initSession and "" on success, or 0
	 * with null session and extra on any failure.
	 */
	public interface OnReportInitCallback {
		public void onReportConfigsInited(int id, String session, String extra);
	}
}
