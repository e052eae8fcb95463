package com.selbevan.models;

public enum CallType {
    INCOMING("incoming"),
    OUTGOING("outgoing"),
    MISSED("missed");

    private String type;

    private CallType(String type) {
        this.type = type;
    }

    /**
     * Returns the fixed string, not name(): INCOMING gives "incoming".
     */
    public String getType() {
        return this.type;
    }
}
