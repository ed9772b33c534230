/*
 * Static shortcuts onto the ReportSDK singleton: each method passes its arguments unchanged to the
 * matching ReportSDK event method. ReportSDK.init must already have run, or the call only logs an
 * error and returns. The two reportCustom overloads differ as their targets do: only the Map form
 * gets extraParams merged in.
 */
package com.peldadex.sdk;

import java.util.Map;

import org.json.JSONObject;

/**
 * 统计分析功能下的方法工具类
 * 
 */
public class ReportUtils {

	public static void reportRegister(String action, boolean success, Map<String, Object> extra) {
		ReportSDK.getInstance().onRegisterEvent(action, success, extra);
	}

	public static void reportLogin(String userId, boolean success, Map<String, Object> extra) {
		ReportSDK.getInstance().onLoginEvent(userId, success, extra);
	}

	public static void reportPurchase(String productType, String productName, String productId,
									  int amount, String channel, String currency, int money,
									  String orderId, boolean success, Map<String, Object> extra) {
		ReportSDK.getInstance().onPurchaseEvent(productType,
				productName,
				productId,
				amount,
				channel,
				currency,
				money,
				orderId,
				success,extra);
	}
	public static void reportCustom(String action, JSONObject extra) {
		ReportSDK.getInstance().onCustomEvent(action, extra);
	}

	public static void reportCustom(String action, Map<String, Object> extra) {
		ReportSDK.getInstance().onCustomEvent(action, extra);
	}

	public static void reportQuit() {
		ReportSDK.getInstance().onQuitEvent();
	}

}
