/*
 * Callbacks for an external activity: its creation, a new intent sent to it, and a result bundle
 * it passes back.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 外部回调Activity（如微信回调页）的事件监听
 */
public interface IExternalsListener {

    void onExternalActivityCreate(Activity activity);

    void onExternalActivityNewIntent(Activity activity, Intent intent);

    void onExternalCallback(Activity activity, Bundle args);
}
