package com.ellelor.apimonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellelor.apimonitor.okhttp.ApiMonitorEventListenerFactory;
import com.xiaomi.mgp.stub.server.GameServer;
import com.xiaomi.mgp.stub.server.TestServer;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.ServiceQualityEvent;
import com.zallazo.sdk.GameHost;
import com.zallazo.sdk.OnlySDK;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The requests that the SDK's Connection classes send are measured, and PeldaDexPlatform's monitor
 * callback reports each as a OneTrack service-quality event: a success, or (with the server gone)
 * one failure for a call, though OkHttp tells of each try's and of the call's failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiMonitorManagerTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void requestsAreMeasuredAndReportedAsSuccessOrFailure() throws Exception {
        GameHost game = GameHost.start();
        game.login(5);
        game.await(2);
        List<Map<String, Object>> login = reports("/user/login");
        assertEquals(1, login.size());
        assertEquals(ServiceQualityEvent.ResultType.SUCCESS, login.get(0).get("resultType"));
        assertEquals(200, login.get(0).get("responseCode"));
        assertEquals("127.0.0.1", login.get(0).get("host"));
        assertEquals(GameServer.PORT, login.get(0).get("port"));
        assertTrue((Long) login.get(0).get("duration") >= 0);

        // the first address refuses and the client's retry on the second answers: one report, a success
        OkHttpClient client = new OkHttpClient.Builder().eventListenerFactory(new ApiMonitorEventListenerFactory(null, null))
                .dns(host -> Arrays.asList(InetAddress.getByName("127.0.0.2"), InetAddress.getByName("127.0.0.1"))).build();
        client.newCall(new Request.Builder().url("http://localhost:" + GameServer.PORT + "/retry").build()).execute().close();
        TestServer.waitUntil(() -> !reports("/retry").isEmpty());
        assertEquals(1, reports("/retry").size());
        assertEquals(ServiceQualityEvent.ResultType.SUCCESS, reports("/retry").get(0).get("resultType"));

        GameServer.stop();
        OnlySDK.getInstance().getUser().login();
        TestServer.waitUntil(() -> reports("/user/login").size() == 2);
        Thread.sleep(500); // the call's later failures (three tries, then the call) come at once
        login = reports("/user/login");
        assertEquals(2, login.size());
        assertEquals(ServiceQualityEvent.ResultType.FAILED, login.get(1).get("resultType"));
        assertEquals("java.net.ConnectException", login.get(1).get("exceptionTag"));
    }

    private static List<Map<String, Object>> reports(String path) {
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (OneTrack.getEvents()) {
            for (OneTrack.Event event : OneTrack.getEvents()) {
                if (OneTrack.SERVICE_QUALITY_EVENT.equals(event.name) && path.equals(event.params.get("path"))) {
                    found.add(event.params);
                }
            }
        }
        return found;
    }
}
