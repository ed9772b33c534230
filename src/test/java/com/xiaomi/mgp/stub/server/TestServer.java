package com.xiaomi.mgp.stub.server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Test side of the game-server stand-in: starts it, waits for the SDK's answers, and marks an
 * order paid, which only tests may do.
 */
public final class TestServer {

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
}
