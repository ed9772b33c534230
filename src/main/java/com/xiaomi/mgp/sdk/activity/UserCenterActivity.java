package com.xiaomi.mgp.sdk.activity;

import android.util.Log;

import com.xiaomi.mgp.sdk.view.CenterView;

/**
 * The user centre opened by UserProxy.openUserCenter. Its CenterView reads the "EXTRA_DATA"
 * bundle of the intent; results of the flows its modules start go on through BaseEntryActivity.
 */
public class UserCenterActivity extends BaseEntryActivity {

    @Override
    protected void initView() {
        mSubview = new CenterView(this, getIntent());
        setContentView(mSubview);
    }

    @Override
    protected void createPresenter() {
        Log.d("MiGameSDK", "UserCenterActivity createPresenter");
    }
}
