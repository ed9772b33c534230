/*
 * Implements IShare by delegating to OSDK: share and shareLink both send a link share, sharePhoto
 * sends an image share, and isSupportMethod checks names against supportedMethods.
 */
package com.peldadex.sdk;

import com.peldadex.sdk.utils.Arrays;

public class OSDKShare implements IShare {

    private String[] supportedMethods = new String[]{
        "share",
        "shareLink",
        "sharePhoto"
    };

    @Override
    public void share(ShareParams shareData) {
        OSDK.getInstance().shareLink(shareData);
    }

    @Override
    public void shareLink(ShareParams shareData) {
        OSDK.getInstance().shareLink(shareData);
    }

    @Override
    public void sharePhoto(ShareParams shareData) {
        OSDK.getInstance().sharePhoto(shareData);
    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }
}
