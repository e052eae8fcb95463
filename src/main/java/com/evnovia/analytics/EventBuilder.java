/*
 * Collects event parameters in a map, with the name under "eventname". send() passes the builder
 * to EventTracker, which can read the map through package-private getParams().
 */
package com.evnovia.analytics;

import java.util.HashMap;
import java.util.Map;

public class EventBuilder {
    private final Map<String, Object> params = new HashMap<>();

    public EventBuilder named(String name) {
        this.params.put("eventname", name);
        return this;
    }

    Map<String, Object> getParams() {
        return this.params;
    }

    public void send() {
        EventTracker.getInstance().track(this);
    }

    public EventBuilder with(String key, Object value) {
        this.params.put(key, value);
        return this;
    }
}
