/*
 * Hosts a screen picked by the launching intent: a key extra selects a view class from
 * contentViews, and the class is built reflectively with this activity and the intent. A missing
 * key, an unregistered key or a failed construction finishes the activity instead of showing a
 * view. The back key finishes the activity and reports the fixed code 51003 through the SDK's
 * onLoginAuthFinished callback.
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

public class UserActivity extends BaseEntryActivity
{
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
            // Cleared before construction so that the null check after the try block sees only a
            // view built on this call.
            mSubview = null;
            // contentViews comes from BaseEntryActivity; a key absent from it gives null here.
            Class viewClass = contentViews.get(viewKey);

            if(viewClass == null)
            {
                finish();
            }
            else
            {
                try
                {
                    // The registered class needs a public (Activity, Intent) constructor; every
                    // reflective failure below is printed and leaves mSubview null.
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

                // A view that could not be built finishes the activity, like an unregistered key.
                if(mSubview == null)
                {
                    finish();
                }
                else
                {
                    setContentView(mSubview);
                }
            }
        }
    }

    @Override
    protected void createPresenter()
    {
        Log.e("MiGameSDK", "UserActivity createPresenter");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        Log.d("MiGameSDK", "UserActivity onKeyDown-->" + keyCode);

        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            // The same code 51003 is passed as both leading arguments; the callback runs after
            // finish() is requested, and the event still reaches super.onKeyDown.
            MiGameSdk.getInstance().onLoginAuthFinished(51003,
                    51003, null);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed()
    {
        Log.d("MiGameSDK", "UserActivity onBackPressed");
        // Only logs before the default handling; no SDK callback is sent from this path, since the
        // report happens in onKeyDown.
        super.onBackPressed();
    }
}
