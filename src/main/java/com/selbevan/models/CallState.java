/*
 * Lists the start, end and missed states of incoming and outgoing calls.
 */
package com.selbevan.models;

public enum CallState {
    INCOMING_STARTED,
    OUTGOING_STARTED,
    MISSED,
    INCOMING_ENDED,
    OUTGOING_ENDED
}
