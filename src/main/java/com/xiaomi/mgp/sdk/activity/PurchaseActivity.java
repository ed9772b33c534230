/*
 * Shows a purchase screen chosen by the launching intent. initView reads a key extra, looks up the
 * view class registered for that key, and builds the view reflectively with this activity and the
 * intent. A missing key or an unregistered key finishes the activity before any view is set. The
 * back key finishes the screen and reports fixed codes to the SDK singleton.
 */
package com.xiaomi.mgp.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;
import com.xiaomi.mgp.sdk.view.BaseView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class PurchaseActivity extends BaseEntryActivity
{
    public static final String EXTRA_ORDER_DATA = "EXTRA_ORDER_DATA";

    @Override
    protected void initView()
    {
        String viewKey = getIntent().getStringExtra(ViewsClassKey.CLASS_KEY);

        if(TextUtils.isEmpty(viewKey))
        {
            finish();
        }
        else
        {
            mSubview = null;
            // The lookup goes through contentViews, inherited from BaseEntryActivity, so only keys
            // registered there produce a screen.
            Class viewClass = contentViews.get(viewKey);

            if(viewClass == null)
            {
                finish();
            }
            else
            {
                try
                {
                    // The view class needs a public constructor taking exactly (Activity, Intent);
                    // any other signature lands in NoSuchMethodException, which is only printed.
                    Constructor constructor = viewClass.getConstructor(Activity.class, Intent.class);
                    mSubview = (BaseView)constructor.newInstance(this, getIntent());
                }
                catch(InstantiationException e)
                {
                    e.printStackTrace();
                }
                catch(IllegalAccessException e)
                {
                    e.printStackTrace();
                }
                catch(InvocationTargetException e)
                {
                    e.printStackTrace();
                }
                catch(NoSuchMethodException e)
                {
                    e.printStackTrace();
                }

                setContentView(mSubview);
            }
        }
    }

    @Override
    protected void createPresenter()
    {
        Log.e("MiGameSDK", "createPresenter");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        Log.d("MiGameSDK", "UserActivity onKeyDown-->" + keyCode);

        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            // The SDK is told only after finish() is requested, and the key event is still passed
            // on to super.onKeyDown afterward.
            MiGameSdk.getInstance().onPayCompleted(52003, -1, null);
        }

        return super.onKeyDown(keyCode, event);
    }
}
