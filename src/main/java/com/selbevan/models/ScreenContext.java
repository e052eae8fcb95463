/*
 * Three app screens, each paired with the PascalCase name string that getValue() returns.
 */
package com.selbevan.models;

public enum ScreenContext {
    MAIN_SCREEN("MainScreen"),
    DETAILS_SCREEN("DetailsScreen"),
    KEEP_DISCARD_SCREEN("KeepDiscardScreen");

    private String value;

    private ScreenContext(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
