/*
 * Fetches a device identifier from an external system service by binding to it explicitly. It then
 * waits for the binder that the p connection puts into queue a, wraps that binder in f.a and
 * returns the result of its a(). A failed bind, a timeout or any exception yields an empty string,
 * and a successful bind is always released afterwards.
 */
package com.xiaomi.onetrack.h.a.a;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class o {
    /**
     * Capacity 1, so it holds at most one binder waiting between the connection callback and a().
     */
    public final LinkedBlockingQueue<IBinder> a = new LinkedBlockingQueue<>(1);
    ServiceConnection b = new p(this);

    public String a(Context context) {
        String deviceId = "";
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice", // 处理 Device ID 的三星服务
                                                            "com.samsung.android.deviceidservice.DeviceIdService"); // 处理 Device ID 的服务类名
        if (context.bindService(intent, b, Context.BIND_AUTO_CREATE)) { // 建立服务绑定连接并在必要时创建
            try {
                // Waits at most one second; poll returns null on timeout, which ends the call with
                // the empty ID.
                IBinder binder = a.poll(1, TimeUnit.SECONDS);
                if (binder == null) {
                    return deviceId;
                }
                com.xiaomi.onetrack.h.a.b.f.a service = new com.xiaomi.onetrack.h.a.b.f.a(binder);
                deviceId = service.a();
            } catch (Exception e) {
                e.printStackTrace();
                deviceId = "";
            } finally {
                try {
                    context.unbindService(b);// 断开服务绑定连接
                } catch(Exception e) {
                    // 忽略解绑失败
                }
            }
        }
        return deviceId;
    }
}
