package com.zallazo.sdk;

/**
 * Role data the game submits through OnlySDK.getUser().submitExtraData: the aggregation layer's
 * role fields.
 */
public class UserExtraData extends com.peldadex.sdk.UserExtraData {
}
