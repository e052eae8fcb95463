/*
 * Lists three file states, each with a fixed integer code; a static map built once from values()
 * lets valueOf(int) turn a code back into its constant and returns null for a code with none.
 */
package com.evnovia.models;

import java.util.HashMap;
import java.util.Map;

public enum FileState {
    DEFAULT(0),
    RENAMED(1),
    DISCARDED(2);

    private static final Map<Integer, FileState> lookup = new HashMap<Integer, FileState>();

    static {
        for (FileState fileState : FileState.values()) {
            lookup.put(fileState.getValue(), fileState);
        }
    }

    private final int value;

    public int getValue() {
        return value;
    }

    FileState(int value) {
        this.value = value;
    }

    public FileState get(Integer key) {
        return lookup.get(key);
    }

    public static FileState valueOf(final int value) {
        return lookup.get(value);
    }
}
