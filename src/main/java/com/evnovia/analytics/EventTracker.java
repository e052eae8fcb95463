package com.evnovia.analytics;

import com.amplitude.api.AmplitudeClient;
import com.evnovia.utils.AppState;
import com.evnovia.utils.PrefKeys;
import com.allefen.prefs.Prefs;

import app.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Sends every built event to Amplitude. The client uploads to the server named by the system
 * property {@link #SERVER_URL_PROPERTY}; without it the client stays offline and only keeps the
 * events it is given.
 */
public class EventTracker {
    public static final String SERVER_URL_PROPERTY = "amplitude.serverUrl";

    private static EventTracker instance;
    private final AmplitudeClient client;

    private EventTracker() {
        client = new AmplitudeClient();
        String serverUrl = System.getProperty(SERVER_URL_PROPERTY);
        if (serverUrl != null) {
            client.setServerUrl(serverUrl);
        } else {
            client.setOffline(true);
        }
        client.initialize(AppState.application, AppState.serverEnv.getAmplitudeKey());
    }

    public static void init() {
        instance = new EventTracker();
    }

    /** The Amplitude client the events go to. */
    AmplitudeClient getClient() {
        return client;
    }

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    /**
     * The "eventname" param is the event type; every other param is an event property.
     */
    public void track(EventBuilder builder) {
        JSONObject properties = new JSONObject();
        String eventName = null;
        for (Map.Entry<String, Object> param : builder.getParams().entrySet()) {
            if ("eventname".equals(param.getKey())) {
                eventName = (String) param.getValue();
            } else {
                put(properties, param.getKey(), param.getValue());
            }
        }
        client.logEvent(eventName, properties);
    }

    /**
     * Sets each stored counter as a user property under the key of its getter's {@link Metric}.
     */
    public void onCountersChanged() {
        CounterData data = Prefs.get(PrefKeys.counters, new CounterData());
        JSONObject userProperties = new JSONObject();
        for (Method method : CounterData.class.getMethods()) {
            Metric metric = method.getAnnotation(Metric.class);
            if (metric != null) {
                try {
                    put(userProperties, metric.key(), method.invoke(data));
                } catch (ReflectiveOperationException e) {
                    Logger.error(e);
                }
            }
        }
        client.setUserProperties(userProperties);
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Logger.error(e);
        }
    }
}
