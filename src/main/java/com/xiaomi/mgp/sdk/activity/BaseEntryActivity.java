package com.xiaomi.mgp.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.plugins.view.VisitorView;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;
import com.xiaomi.mgp.sdk.view.BaseView;
import com.xiaomi.mgp.sdk.view.PaymentsView;
import com.xiaomi.mgp.sdk.view.UserAcquireView;
import com.xiaomi.mgp.sdk.view.UserLoginView;

import java.util.HashMap;

/**
 * Base of the SDK's screen activities. A subclass builds its one BaseView in initView, picked by
 * the ViewsClassKey.CLASS_KEY extra from contentViews. Results of activities started from these
 * screens (a channel's sign-in, account linking) go on to MiGameSdk, which routes them to the
 * plugins and the link handling.
 */
public abstract class BaseEntryActivity extends Activity {

    /**
     * View key to view class. Each class has a public (Activity, Intent) constructor.
     */
    protected static HashMap<String, Class<?>> contentViews = new HashMap<String, Class<?>>();

    static {
        contentViews.put(ViewsClassKey.KEY_USER_LOGIN_VIEW, UserLoginView.class);
        contentViews.put(ViewsClassKey.KEY_USER_ACQUIRE_VIEW, UserAcquireView.class);
        contentViews.put(ViewsClassKey.KEY_USER_VISITOR_VIEW, VisitorView.class);
        contentViews.put(ViewsClassKey.KEY_PURCHASE_PAY_VIEW, PaymentsView.class);
    }

    protected BaseView mSubview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPresenter();
        initView();
    }

    protected abstract void initView();

    protected abstract void createPresenter();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MiGameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
