/*
 * Checks that analytics events reach an HTTP server. A JDK HttpServer on a free loopback port
 * receives the uploads, and EventTracker is pointed at it through a system property. Each upload's
 * decoded form field "e" goes into a static queue. uploadUntil repeatedly asks the tracker's
 * client to upload, then merges each queued JSON batch into the per-test received map. It stops
 * when a matching event appears or 30 seconds pass. The server and queue are shared by every test
 * in the class, so one test may also see events queued by another.
 */
package com.evnovia.analytics;

import static org.junit.Assert.assertEquals;

import com.allefen.prefs.Prefs;
import com.evnovia.apiservices.ServerEnv;
import com.evnovia.json.JsonUtils;
import com.evnovia.utils.AppState;
import com.evnovia.utils.PrefKeys;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {
    /**
     * Filled on the server's handler thread and read by the test thread. The blocking queue lets
     * uploadUntil wait for a batch with a timeout.
     */
    private static final BlockingQueue<String> uploads = new LinkedBlockingQueue<>();
    /** Events that reached the local server during a test, by uuid. */
    private final Map<String, JSONObject> received = new LinkedHashMap<>();
    private static HttpServer server;

    @BeforeClass
    public static void startLocalServer() throws Exception {
        // Port 0 lets the OS pick a free port, read back from getAddress() once the server has
        // started; backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The body is form-encoded. Only fields starting with "e=" are queued, URL-decoded
            // from the text after that two-character prefix.
            for (String field : body.split("&")) {
                if (field.startsWith("e=")) {
                    uploads.add(URLDecoder.decode(field.substring(2), "UTF-8"));
                }
            }
            // Replies 200 with body "success", giving its exact byte length; closing the exchange
            // finishes the response.
            byte[] answer = "success".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // Set once per class after the server starts, so the URL carries the real port, and before
        // any setUp calls EventTracker.init.
        System.setProperty(EventTracker.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopLocalServer() {
        // Clears the property first, then stops the server with no wait for open exchanges.
        System.clearProperty(EventTracker.SERVER_URL_PROPERTY);
        server.stop(0);
    }

    @Before
    public void setUp() {
        // The application and server environment are set before Prefs.init and EventTracker.init,
        // which run again for every test.
        AppState.application = RuntimeEnvironment.getApplication();
        AppState.serverEnv = ServerEnv.CI;
        Prefs.init(AppState.application, JsonUtils.getGson(), "test_props", 1);
        EventTracker.init();
    }

    /** Uploads what the client holds until an event of the given type that matches reaches the server. */
    private JSONObject uploadUntil(String type, Predicate<JSONObject> match) throws Exception {
        // Each loop waits at most one second for a batch, so roughly 30 upload attempts fit before
        // the deadline.
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            // Events already received are checked before uploading again, so one that arrived in
            // an earlier round is found at once.
            for (JSONObject event : received.values()) {
                if (type.equals(event.getString("event_type")) && match.test(event)) {
                    return event;
                }
            }
            EventTracker.getInstance().getClient().uploadEvents();
            // A null poll means nothing arrived within a second and is treated as an empty batch.
            String batch = uploads.poll(1, TimeUnit.SECONDS);
            JSONArray events = new JSONArray(batch == null ? "[]" : batch);
            for (int i = 0; i < events.length(); i++) {
                // Keyed by uuid, so an event that arrives twice is stored once.
                received.put(events.getJSONObject(i).getString("uuid"), events.getJSONObject(i));
            }
        }
        throw new AssertionError("No " + type + " event reached the server");
    }

    @Test
    public void eventReachesServerWithNameAndProperties() throws Exception {
        AnalyticsEvents.sendRecordingFinished(60000, "incoming");

        // Matching on duration 60000 picks this call's event among any others the shared client
        // uploads.
        JSONObject properties = uploadUntil("RecordingFinished",
                e -> e.optJSONObject("event_properties").optLong("duration") == 60000).getJSONObject("event_properties");
        assertEquals("incoming", properties.getString("callType"));
        // Only the duration and callType properties may be present.
        assertEquals(2, properties.length());
    }

    @Test
    public void keptCountIsStoredAndSetAsUserProperty() throws Exception {
        CallCounters.incrementKept();
        CallCounters.incrementKept();

        assertEquals(2, Prefs.get(PrefKeys.counters).getKeptCount());
        // Two increments must give an $identify event whose user_properties.$set carries
        // totalKeptCount 2.
        uploadUntil("$identify", e -> e.optJSONObject("user_properties").optJSONObject("$set").optInt("totalKeptCount") == 2);
    }

    @Test
    public void dailyPingIsSentOncePerDay() throws Exception {
        AnalyticsEvents.sendDailyPing("first");
        AnalyticsEvents.sendDailyPing("second");
        // The test waits for this event, then inspects every DailyPing received so far; only the
        // first call's result may appear.
        AnalyticsEvents.sendEvent("PingsSent");

        uploadUntil("PingsSent", e -> true);
        // Pings that other tests queued in the shared client may be uploaded here too.
        assertEquals(List.of("first"), received.values().stream()
                .filter(e -> "DailyPing".equals(e.optString("event_type")))
                .map(e -> e.optJSONObject("event_properties").optString("result"))
                .filter(result -> result.equals("first") || result.equals("second"))
                .collect(Collectors.toList()));
    }
}
