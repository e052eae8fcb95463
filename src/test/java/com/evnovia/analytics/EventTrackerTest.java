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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {
    private static final BlockingQueue<String> uploads = new LinkedBlockingQueue<>();

    private static HttpServer server;

    @BeforeClass
    public static void startLocalServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String field : body.split("&")) {
                if (field.startsWith("e=")) {
                    uploads.add(URLDecoder.decode(field.substring(2), "UTF-8"));
                }
            }
            byte[] answer = "success".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.setProperty(EventTracker.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopLocalServer() {
        System.clearProperty(EventTracker.SERVER_URL_PROPERTY);
        server.stop(0);
    }

    @Before
    public void setUp() {
        AppState.application = RuntimeEnvironment.getApplication();
        AppState.serverEnv = ServerEnv.CI;
        Prefs.init(AppState.application, JsonUtils.getGson(), "test_props", 1);
        EventTracker.init();
        uploads.clear();
    }

    /** Uploads what the client holds and returns the events of the given type in the first batch that has any. */
    private static List<JSONObject> uploaded(String type) throws Exception {
        EventTracker.getInstance().getClient().uploadEvents();
        List<JSONObject> found = new ArrayList<>();
        while (found.isEmpty()) {
            JSONArray events = new JSONArray(uploads.poll(20, TimeUnit.SECONDS));
            for (int i = 0; i < events.length(); i++) {
                if (type.equals(events.getJSONObject(i).getString("event_type"))) {
                    found.add(events.getJSONObject(i));
                }
            }
        }
        return found;
    }

    @Test
    public void eventReachesServerWithNameAndProperties() throws Exception {
        AnalyticsEvents.sendRecordingFinished(60000, "incoming");

        JSONObject properties = uploaded("RecordingFinished").get(0).getJSONObject("event_properties");
        assertEquals(60000, properties.getLong("duration"));
        assertEquals("incoming", properties.getString("callType"));
        assertEquals(2, properties.length());
    }

    @Test
    public void keptCountIsStoredAndSetAsUserProperty() throws Exception {
        CallCounters.incrementKept();
        CallCounters.incrementKept();

        assertEquals(2, Prefs.get(PrefKeys.counters).getKeptCount());
        List<JSONObject> identifies = uploaded("$identify");
        JSONObject set = identifies.get(identifies.size() - 1).getJSONObject("user_properties").getJSONObject("$set");
        assertEquals(2, set.getInt("totalKeptCount"));
    }

    @Test
    public void dailyPingIsSentOncePerDay() throws Exception {
        AnalyticsEvents.sendDailyPing("first");
        AnalyticsEvents.sendDailyPing("second");

        List<JSONObject> pings = uploaded("DailyPing");
        assertEquals(1, pings.size());
        assertEquals("first", pings.get(0).getJSONObject("event_properties").getString("result"));
    }
}
