/*
 * Connection callback for o: hands the connected binder to o's one-slot queue, waiting up to one
 * second if it is still full. Errors are printed and disconnection is ignored.
 */
package com.xiaomi.onetrack.h.a.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.TimeUnit;

class p implements ServiceConnection {
    final o a;

    p(o owner) {
        this.a = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            a.a.offer(service, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

}
