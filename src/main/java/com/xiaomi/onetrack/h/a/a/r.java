package com.xiaomi.onetrack.h.a.a;

import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Owner of the connection callback s: s offers the connected binder into the one-slot queue b.
 */
public class r {
    public final LinkedBlockingQueue<IBinder> b = new LinkedBlockingQueue<>(1);
}
