package com.xiaomi.mgp.stub.server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.concurrent.Callable;

/**
 * Test side of the game-server stand-in: starts it, waits for the SDK's answers, and marks an
 * order paid or signs a Google Play purchase, which only tests may do.
 */
public final class TestServer {

    /** PKCS#8, Base64: the private half of the game's Google Play licence key (ServerData.PLAY_LICENSE_KEY) */
    private static final String PLAY_SIGNING_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAL4ls8VZGgMawKca6TdcKQ4waHJ79XqjH4Zge0e/fx/AnO3ZWhXpKcJ4xnX3LP5blVSIPgg0hO5EH2yKlcFC974ZXc759U0TJcwhJClUekqcVJaoM/rKdJUX+Q/MUH8UMhK6+B9ES5vvesVlG0QfpDr8t3PGEyzfzn+Xo2enmtxrAgMBAAECgYAuDm/Gw1g7nEVBtJD8qcP//dWutTu2YsCGCeSScl3WUQ8xxU2+tOU6h4p6lE4/pes7uGxeDGqOU83QupifYRskc3P04nIgo0yC3my8/vFFAw1ZyjDhHMlVZSFoHc9f/+/RMkmOtPUrVpsmvYd5qbtLp/Dj7HvZEkBexQdnZUNpEQJBAOi3BgPz22xoQjEreOqVmfILyRST874p4nv4ST53dhEd4ImQK1wfm5nsSUPy7YfVZjFJSeAwfZYOivuNuQTrCZcCQQDRLE+lrUaZ+0UwY5aVVc48pa5UdgMFiyNk5nfudOv+mTm9HkTCZ4mUHxcRF3M/Udtawh99c2IiibhWL/6dWhZNAkBAiLC0W+WXdHoWpJWNiBr+0mHawQSw0XCrLDkzh3FIYd6oh0Be9azyzGGs5CsWpgkG1eoUr53EBRhple2e/YbVAkALe9FLmT29Cmx8AZusyy8taTMu8+OqlD73NSf0cXrbWXIwDc9clO6asTJE//KV0Vqnmuy7qHAE0WbLZIsn/GApAkEAkJGuxUdc9Vx6F6R/3mjAg8EmaxEUAznx48z7NQf5vMrG3zh/J08ujU8pGbg+w3BnKedXQJKl8Kg0AQpB6gpiZg==";

    private TestServer() {
    }

    public static void start() {
        GameServer.start();
    }

    /** Runs the main looper until the condition holds; the SDK's requests answer on other threads. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for the SDK");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The paid notice of the billing service, for tests alone. */
    public static void markOrderPaid(String orderId) {
        GameStore store = GameServer.store();
        synchronized (store) {
            GameStore.Order order = store.orders.get(orderId);
            order.state = GameStore.ORDER_PAID;
            order.paid = System.currentTimeMillis();
        }
    }

    /** The signature Google Play gives a purchase's data (SHA1withRSA with the licence key), for tests alone. */
    public static String signPurchase(String purchaseData) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(PLAY_SIGNING_KEY, Base64.DEFAULT))));
        signer.update(purchaseData.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }
}
