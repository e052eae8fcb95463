/*
 * Three KOD contexts, each paired with the camel-case string that getValue() returns.
 */
package com.selbevan.models;

public enum KODContext {
    IN_APP("inApp"),
    OUTSIDE_APP("outsideApp"),
    NOTIFICATION("notification");

    private String value;

    private KODContext(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
