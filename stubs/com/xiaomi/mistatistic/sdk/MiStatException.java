// Stand-in for the MiStat statistics SDK's MiStatException (com.xiaomi.mistatistic.sdk).
package com.xiaomi.mistatistic.sdk;

public class MiStatException extends Exception {

    public MiStatException(String message) {
        super(message);
    }
}
