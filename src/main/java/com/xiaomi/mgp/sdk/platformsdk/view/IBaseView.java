package com.xiaomi.mgp.sdk.platformsdk.view;

/**
 * Common type of the platform-account screens that the presenters report to.
 */
public interface IBaseView {
}
