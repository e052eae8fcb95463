package com.xom.kinesis.event;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the outside insights library's event (no insights server is reachable here): an
 * event id with the fields set on it, delivered by {@link Insights#send}.
 */
public class InsightEvent {
    private final String name;
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public InsightEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public InsightEvent set(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public Map<String, Object> getFields() {
        return fields;
    }
}
