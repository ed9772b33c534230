/*
 * Holds one request's status and response text; doPost writes the public fields directly.
 */
package com.xiaomi.mgp.sdk.utils.net;

public class RequestResult {
	public NetworkSuccessStatus mStatus;
	public String mContent;

	public NetworkSuccessStatus getStatus() {
		return mStatus;
	}

	public String getContent() {
		return mContent;
	}
}
