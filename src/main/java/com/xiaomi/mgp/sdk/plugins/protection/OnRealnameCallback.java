/*
 * Reports whether real-name verification passed, with no further detail.
 */
package com.xiaomi.mgp.sdk.plugins.protection;

/**
 * 实名校验结果
 */
public interface OnRealnameCallback {

    void onRealnameSuccess();

    void onRealnameFailed();
}
