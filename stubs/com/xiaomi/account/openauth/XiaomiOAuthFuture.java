// Stand-in for the Xiaomi account OAuth library's XiaomiOAuthFuture (com.xiaomi.account.openauth):
// the pending answer of an authorisation request.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public class XiaomiOAuthFuture<V> {

    private final V mResult;
    private final XMAuthericationException mError;

    XiaomiOAuthFuture(V result, XMAuthericationException error) {
        this.mResult = result;
        this.mError = error;
    }

    /**
     * Returns the answer, or throws the error the request ended with.
     */
    public V getResult() throws OperationCanceledException, IOException, XMAuthericationException {
        if (mError != null) {
            throw mError;
        }
        return mResult;
    }
}
