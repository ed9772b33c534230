package com.xiaomi.mgp.sdk.utils.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络异常时重发请求，最多共发送 MAX_TRY_COUNT 次；最后一次的异常抛给调用方。
 * A response, whatever its HTTP code, is returned as it is.
 */
public class RetryInterceptor implements Interceptor {
    private static final int MAX_TRY_COUNT = 3;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        IOException lastError = null;
        for (int i = 0; i < MAX_TRY_COUNT; i++) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                lastError = e;
            }
        }
        throw lastError;
    }
}
