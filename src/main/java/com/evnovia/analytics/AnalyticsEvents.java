/*
 * Static helpers that turn app happenings into analytics events. Each one builds an EventBuilder
 * with a fixed event name, adds its own parameters and calls send(), which hands the builder to
 * EventTracker. Parameter keys differ from the argument names: screen names go under "context" and
 * playback length under "lengthOfPlayback". Only sendDailyPing keeps state, a Calendar stored in
 * Prefs under PrefKeys.dailyPingEventDate, which it uses to decide whether to send.
 */
package com.evnovia.analytics;

import java.util.Calendar;

import app.logging.Logger;

import com.evnovia.utils.PrefKeys;
import com.allefen.prefs.Prefs;

public class AnalyticsEvents {
    /**
     * Sends an event that carries only its name, stored under the "eventname" key.
     */
    public static void sendEvent(String event) {
        new EventBuilder().named(event).send();
    }

    /**
     * The reason goes under the "reason" key; a null reason is still put into the map.
     */
    public static void sendEventWithReason(String event, String reason) {
        new EventBuilder()
                .named(event)
                .with("reason", reason)
                .send();
    }

    /**
     * The launch type passed by the caller goes under "type".
     */
    public static void sendAppLaunch(String type) {
        new EventBuilder().named("AppLaunch").with("type", type).send();
    }

    public static void sendUserVerified(String hashId) {
        new EventBuilder().named("UserVerified").with("hashId", hashId).send();
    }

    /**
     * The count is boxed to an Integer in the parameter map.
     */
    public static void sendShowRecordings(int numberOfRecordings) {
        new EventBuilder().named("ShowRecordings").with("numberOfRecordings", numberOfRecordings).send();
    }

    public static void sendRecordingStarted(String callType) {
        new EventBuilder().named("RecordingStarted").with("callType", callType).send();
    }

    /**
     * The duration is passed through as given; nothing here converts its unit.
     */
    public static void sendRecordingFinished(long duration, String callType) {
        new EventBuilder().named("RecordingFinished").with("duration", duration).with("callType", callType).send();
    }

    public static void sendCallStarted(String callType) {
        new EventBuilder().named("CallStarted").with("callType", callType).send();
    }

    public static void sendCallEnded(String callType) {
        new EventBuilder().named("CallEnded").with("callType", callType).send();
    }

    /**
     * The screen name goes under the "context" key, not under "screen".
     */
    public static void sendBackButtonPressed(String screen) {
        new EventBuilder().named("BackButtonPressed").with("context", screen).send();
    }

    /**
     * Uses the same "context" key as the back-button event, with event name "KODShown".
     */
    public static void sendKodShown(String screen) {
        new EventBuilder().named("KODShown").with("context", screen).send();
    }

    /**
     * Context, duration and recordingId make up the shared shape that the recording events below
     * repeat; they differ only in event name.
     */
    public static void sendKeepNewRecording(String screen, long duration, String recordingId) {
        new EventBuilder()
                .named("KeepNewRecording")
                .with("context", screen)
                .with("duration", duration)
                .with("recordingId", recordingId)
                .send();
    }

    public static void sendDiscardNewRecording(String screen, long duration, String recordingId) {
        new EventBuilder()
                .named("DiscardNewRecording")
                .with("context", screen)
                .with("duration", duration)
                .with("recordingId", recordingId)
                .send();
    }

    public static void sendRenameRecording(String screen, long duration, String recordingId) {
        new EventBuilder()
                .named("RenameRecording")
                .with("context", screen)
                .with("duration", duration)
                .with("recordingId", recordingId)
                .send();
    }

    public static void sendStartPlayback(String screen, long duration, String recordingId) {
        new EventBuilder()
                .named("StartPlayback")
                .with("context", screen)
                .with("duration", duration)
                .with("recordingId", recordingId)
                .send();
    }

    /**
     * The playback length is sent as "lengthOfPlayback", next to the recording's full duration.
     */
    public static void sendEndPlayback(String screen, long duration, long playbackLength, String recordingId) {
        new EventBuilder()
                .named("EndPlayback")
                .with("context", screen)
                .with("duration", duration)
                .with("lengthOfPlayback", playbackLength)
                .with("recordingId", recordingId)
                .send();
    }

    public static void sendSharedRecording(String screen, long duration, String recordingId) {
        new EventBuilder()
                .named("SharedRecording")
                .with("context", screen)
                .with("duration", duration)
                .with("recordingId", recordingId)
                .send();
    }

    public static void sendCancelRenaming(String screen, long duration, String recordingId) {
        new EventBuilder()
                .named("CancelRenaming")
                .with("context", screen)
                .with("duration", duration)
                .with("recordingId", recordingId)
                .send();
    }

    /**
     * The boolean result is boxed into the map.
     */
    public static void sendAudioFileScalingFinished(boolean result) {
        new EventBuilder().named("AudioFileScalingFinished").with("result", result).send();
    }

    public static void sendRemoteConfigApplied(String version) {
        new EventBuilder().named("RemoteConfigApplied").with("version", version).send();
    }

    public static void sendDailyPing(String status) {
        // The log line is written even when the ping is then skipped.
        Logger.log("### sendDailyPingEvent %s ", status);
        Calendar today = Calendar.getInstance();
        Calendar lastPingDay = Prefs.get(PrefKeys.dailyPingEventDate);
        // Sends when no date is stored, or when the stored day of year differs from today's. For
        // example, stored day 40 and today 41 sends; stored day 41 and today 41 skips.
        if(lastPingDay == null || lastPingDay.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) {
            // The date is stored before the event is sent, so the next call on the same day is
            // skipped.
            Prefs.put(PrefKeys.dailyPingEventDate, today);
            new EventBuilder().named("DailyPing").with("result", status).send();
        }
    }

    /**
     * The reason for the failure goes under "reason".
     */
    public static void sendFailedToShowKodScreen(String reason) {
        new EventBuilder().named("FailedToShowKODScreen").with("reason", reason).send();
    }
}
