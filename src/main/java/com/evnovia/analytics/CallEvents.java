/*
 * A thin facade for call events: each track method forwards to one AnalyticsEvents sender, passing
 * its arguments unchanged.
 */
package com.evnovia.analytics;

/**
 * Call and recording events of the call receivers, each sent through {@link AnalyticsEvents}.
 */
public class CallEvents {

    public static void trackCallStarted(String callType) {
        AnalyticsEvents.sendCallStarted(callType);
    }

    public static void trackCallEnded(String callType) {
        AnalyticsEvents.sendCallEnded(callType);
    }

    public static void trackRecordingStarted(String callType) {
        AnalyticsEvents.sendRecordingStarted(callType);
    }

    public static void trackRecordingStopped(long duration, String callType) {
        AnalyticsEvents.sendRecordingFinished(duration, callType);
    }

    public static void trackRecordingError(String reason) {
        // Recording errors go out as the generic event named RecordingError with the reason
        // attached, not through a dedicated sender.
        AnalyticsEvents.sendEventWithReason("RecordingError", reason);
    }

    /**
     * The given string is sent as the event name itself.
     */
    public static void trackFailure(String event) {
        AnalyticsEvents.sendEvent(event);
    }

    public static void trackAmplification(boolean result) {
        AnalyticsEvents.sendAudioFileScalingFinished(result);
    }
}
