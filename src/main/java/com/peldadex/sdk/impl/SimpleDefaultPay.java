package com.peldadex.sdk.impl;

import android.widget.Toast;

import com.peldadex.sdk.IPay;
import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.PeldaDexSDK;

import java.util.List;

/**
 * 支付接口的默认空实现，调用时仅弹出提示。
 *
 */
public class SimpleDefaultPay implements IPay {

	/**
	 * Claims support for every method, since each call here only shows a toast.
	 */
	@Override
	public boolean isSupportMethod(String method) {
		return true;
	}

	@Override
	public void pay(PayParams data) {
		// Only shows a long toast on the PeldaDexSDK context. No payment is made and no result is
		// delivered.
		Toast.makeText(PeldaDexSDK.getInstance().getContext(), "调用[支付接口-pay]接口成功，PayParams中的参数，除了extension，其他的请都赋值，最后还需要经过打包工具来打出最终的渠道包", Toast.LENGTH_LONG).show();
	}

	@Override
	public void payCustom(PayParams data, String extra) {
		Toast.makeText(PeldaDexSDK.getInstance().getContext(), "调用[支付接口-payCustom]接口成功，PayParams中的参数，除了extension，其他的请都赋值，最后还需要经过打包工具来打出最终的渠道包", Toast.LENGTH_LONG).show();
	}

	@Override
	public void fetchProducts(List<String> skuDetails) {
		Toast.makeText(PeldaDexSDK.getInstance().getContext(), "调用[查询商品列表]接口成功", Toast.LENGTH_LONG).show();
	}
}
