/*
 * Asks a bound remote service for a device id through a raw Binder transaction. The constructor
 * keeps the binder. a() writes the interface token, sends the first call code, rethrows any
 * exception the service reported, and returns the reply's string.
 */
package com.xiaomi.onetrack.h.a.b.f;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the device-id service that o binds: a() asks the bound binder for the id.
 */
public class a {
    private static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";
    private static final int TRANSACTION_GET_ID = IBinder.FIRST_CALL_TRANSACTION;

    private final IBinder binder;

    public a(IBinder binder) {
        this.binder = binder;
    }

    public String a() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(TRANSACTION_GET_ID, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
