package com.allefen.prefs;

/**
 * A typed preference name. The stored name is the key in the preferences file; the type is what
 * Prefs reads the stored JSON back as.
 */
public class PrefKey<T> {
    private final String name;
    private final Class<T> type;
    private final boolean sdkKey;
    private final String[] tags;

    public PrefKey(String name, Class<T> type) {
        this(name, type, false);
    }

    public PrefKey(String name, Class<T> type, String... tags) {
        this(name, type, false, tags);
    }

    public PrefKey(String name, Class<T> type, boolean sdkKey, String... tags) {
        this.name = name;
        this.type = type;
        this.sdkKey = sdkKey;
        this.tags = tags;
    }

    public String getName() {
        return name;
    }

    public Class<T> getType() {
        return type;
    }
}
