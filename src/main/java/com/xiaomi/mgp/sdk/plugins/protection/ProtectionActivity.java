/*
 * Hosts one of three protection views, chosen by a key in the launching intent and built by
 * reflection. initView looks up the key and builds the view, finishing the activity if the key is
 * empty or unknown. onNewIntent swaps in the new intent and rebuilds the view. onActivityResult
 * sends results to the timer, to MiGameSdk or to RealnameProxy by request code, and the back key
 * is swallowed.
 */
package com.xiaomi.mgp.sdk.plugins.protection;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.activity.BaseEntryActivity;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.protection.view.ProtectionCommonView;
import com.xiaomi.mgp.sdk.plugins.protection.view.ProtectionRegisterView;
import com.xiaomi.mgp.sdk.plugins.protection.view.ProtectionVisitorView;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;
import com.xiaomi.mgp.sdk.view.BaseView;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class ProtectionActivity extends BaseEntryActivity  {

  /**
   * Each class registered here must have a public constructor taking (Activity, Intent), because
   * initView looks it up by exactly that signature.
   */
  private static HashMap<String, Class<?>> contentViews = new HashMap<String, Class<?>>();

  static {
    contentViews.put(ViewsClassKey.KEY_PROTECTION_VISITOR, ProtectionVisitorView.class);
    contentViews.put(ViewsClassKey.KEY_PROTECTION_REGISTER, ProtectionRegisterView.class);
    contentViews.put(ViewsClassKey.KEY_PROTECTION_COMMON, ProtectionCommonView.class);
  }

  @Override protected void initView() {
    Intent intent = getIntent(); //获取传过来的intent
    String viewKey = intent.getStringExtra(ViewsClassKey.CLASS_KEY);
    // An empty or missing key, or one not in contentViews, finishes the activity without setting
    // any content.
    if (TextUtils.isEmpty(viewKey)) {
      finish();
    } else {
      mSubview = null;
      Class<?> content = contentViews.get(viewKey);
      if (content == null )
        finish();
      else {
        try {
          // getConstructor finds only public constructors; on any reflection failure the exception
          // is printed and mSubview keeps the null set above.
          Constructor<?> cons = content.getConstructor(Activity.class, Intent.class);
          Object obj = cons.newInstance(this, getIntent());
          mSubview = (BaseView) obj;
        } catch (Exception e) {
          e.printStackTrace();
        }
        setContentView(mSubview);
      }
    }
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent is needed before initView, because initView reads the key through getIntent.
    setIntent(intent);
    initView();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

    Log.e("MiGameSDK","有关于防沉迷界面的数据回调，可在此处理");
    // Request 8500 only restarts the protection timer and returns, so no other handler sees it.
    if(requestCode == 8500){
      Log.e("MiGameSDK", "ProtectionActivity onActivityResult requestCode = USER_RN_MANAGEMENT_REQUEST" );
      ProtectionManager.getInstance().invokeTimer();
      return;
    }

    // For request 51804, code 50001 passes the returned user and finishes; 50002 and 50003 pass
    // null and keep the activity open; a missing code (-1) or any other value does nothing. Other
    // request codes, or 51804 with a null intent, go to RealnameProxy.
    if(requestCode == 51804 && intent != null) {
      int callbackCode = intent.getIntExtra("code",-1);
      if(callbackCode == -1) return;

      switch (callbackCode) {
        case 50001:
          MiGameUser miGameUser = (MiGameUser)intent.getSerializableExtra("data");
          MiGameSdk.getInstance().onVisitorAcquireUserCompleted(callbackCode,callbackCode, miGameUser);
          finish();
          break;
        case 50002:
        case 50003:
          MiGameSdk.getInstance().onVisitorAcquireUserCompleted(callbackCode,callbackCode, null);
          break;
        default:break;
      }
    } else {
      RealnameProxy.getInstance().onActivityResult(this, requestCode,resultCode, intent);
    }

  }

  @Override protected void createPresenter() {
    Log.e("MiGameSDK"," ProtectionActivity createPresenter");
  }

  /* 重写系统返回键，保证不能使用返回键 */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    Log.d("MiGameSDK", "ProtectionActivity onKeyDown-->" + keyCode);
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Returning false without calling super skips the default back handling, so the activity is
      // not finished; all other keys keep their default handling.
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

}
