/*
 * Connection callback that passes the connected binder to its owner's field b through offer with a
 * one-second timeout. Any exception is printed and disconnection is ignored.
 */
package com.xiaomi.onetrack.h.a.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.TimeUnit;

class s implements ServiceConnection {
    final r a;

    s(r owner) {
        this.a = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            this.a.b.offer(service, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
