package com.xiaomi.mgp.sdk.platformsdk.activity;

import android.app.Activity;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.platformsdk.presenter.BasePresenter;

/**
 * Base of the platform-account screens: holds the screen's presenter and shows its tips.
 */
public abstract class BaseActivity<T extends BasePresenter> extends Activity {

    protected T mPresenter;

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
