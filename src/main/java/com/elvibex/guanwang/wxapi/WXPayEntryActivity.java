/*
 * Mirrors the other WeChat entry activity for payment results, with no title bar. Create,
 * new-intent and destroy events go to PeldaDexSDK with this activity. Each response becomes a
 * Bundle carrying its type and argument-check result, and requests are ignored.
 */
package com.elvibex.guanwang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.peldadex.sdk.PeldaDexSDK;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {


	public void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate because window features cannot be requested once content
		// exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		PeldaDexSDK.getInstance().onWxCreate(WXPayEntryActivity.this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent returns the latest delivery rather than the
		// launching one.
		setIntent(intent);
		PeldaDexSDK.getInstance().onWxNewIntent(this, intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		PeldaDexSDK.getInstance().onWxDestroy(WXPayEntryActivity.this);
		super.onDestroy();
	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is answered as unhandled without reaching the superclass; other keys fall through
		// to the default handling.
		return  keyCode == KeyEvent.KEYCODE_BACK  ? false : super.onKeyDown(keyCode, event);
	}


	public void onReq(BaseReq req) { }

	public void onResp(BaseResp result) {
		Bundle bundle = new Bundle();
		// The response fields are written first; the type and checkArgs keys are then added so the
		// receiver can branch on them.
		result.toBundle(bundle);
		bundle.putInt("WX_RESP_TYPE_BUNDLE", result.getType());
		bundle.putBoolean("WX_RESP_CHECK_ARGS_BUNDLE", result.checkArgs());
		PeldaDexSDK.getInstance().onWxResp(WXPayEntryActivity.this, bundle);
	}
}
