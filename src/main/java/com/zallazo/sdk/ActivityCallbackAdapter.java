package com.zallazo.sdk;

/**
 * Lifecycle callbacks of the game's Activity, registered with OnlySDK.setActivityCallback; every
 * method is empty, so a subclass overrides only what it needs. The calls are the aggregation
 * layer's, so this adds no member of its own.
 */
public class ActivityCallbackAdapter extends com.peldadex.sdk.ActivityCallbackAdapter {
}
