/*
 * Turns phone-state broadcasts into call start, end and missed-call callbacks by remembering the
 * previous state in static fields that all instances share. Each broadcast carrying a state is
 * mapped to a TelephonyManager call-state constant and queued on one shared single-thread
 * executor, so transitions are handled in arrival order and never concurrently. The outgoing-call
 * broadcast only stores the dialled number. Each real transition also publishes a PhoneState on a
 * relay for other listeners.
 */
package com.selbevan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.selbevan.models.CallState;
import com.evnovia.analytics.CallEvents;
import com.jakewharton.rxrelay2.PublishRelay;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

abstract public class CallStateReceiver extends BroadcastReceiver {
    /**
     * A PublishRelay keeps no last value, so subscribers see only states published after they
     * subscribe.
     */
    public static final PublishRelay<PhoneState> phoneStateRelay = PublishRelay.create();
    protected abstract void onIncomingCallStarted(Context ctx, String number, Date start, CallState state);

    protected abstract void onIncomingCallEnded(Context ctx, String number, Date start, Date end, CallState state);

    protected abstract void onOutgoingCallStarted(Context ctx, String number, Date start, CallState state);

    protected abstract void onOutgoingCallEnded(Context ctx, String number, Date start, Date end, CallState state);

    protected abstract void onMissedCall(Context ctx, String number, Date start, CallState state);

    /**
     * Starts at CALL_STATE_IDLE, so the first IDLE broadcast is ignored.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Set by the outgoing-call broadcast or on ringing, and passed to every later callback until
     * it is replaced.
     */
    private static String phoneNumber;
    /**
     * The start time of the current call. It is given to the end and missed-call callbacks as
     * their start date.
     */
    private static Date lastCallDate;
    /**
     * Remembered from ringing, so the IDLE that ends an answered call is reported as an incoming
     * end.
     */
    private static boolean incomingCall;
    private static boolean inCall = false;

    /**
     * There is one thread for all instances, because a new receiver object may handle each
     * broadcast and the shared static state must only be changed in order.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public enum PhoneState {
        RINGING, OFF_HOOK, IDLE
    }

    public CallStateReceiver() {
    }

    //Deal with actual events
    public void onReceive(Context context, Intent intent) {
        //We listen to two intents.  The new outgoing call only tells us of an outgoing call.  We use it to get the number.
        if ("android.intent.action.NEW_OUTGOING_CALL".equals(intent.getAction())) {
            // This only stores the number. The OFFHOOK state for the same call arrives in a
            // separate phone-state broadcast.
            phoneNumber = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
        } else if (intent.getExtras() != null) {
            String state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String incomingNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            int callState = TelephonyManager.CALL_STATE_IDLE;
            // When extras exist, state is expected to be non-null. An unknown state leaves
            // callState at IDLE.
            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                callState = TelephonyManager.CALL_STATE_IDLE;
            } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                callState = TelephonyManager.CALL_STATE_OFFHOOK;
            } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                callState = TelephonyManager.CALL_STATE_RINGING;
            }
            onCallStateChanged(context, callState, incomingNumber);
        }
    }

    private void dispatchState(Context context, int state, String number) {
        handleState(context, state, number);
    }

    // State changes are handled one at a time on a background thread.
    public void onCallStateChanged(Context context, int state, String number) {
        // onReceive returns right after queueing, so starting or stopping a recording does not run
        // on the broadcast's calling thread.
        executor.execute(() -> dispatchState(context, state, number));
    }

    private void handleState(Context context, int state, String number) {
        // A repeated broadcast of the same state is dropped, so two OFFHOOK broadcasts for one
        // call report a single start.
        if (CallStateReceiver.lastState == state) {
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                inCall = true;
                Timber.i("### Call state ringing");
                incomingCall = true;
                lastCallDate = new Date();
                phoneNumber = number;
                CallEvents.trackCallStarted(com.selbevan.models.CallType.INCOMING.getType());
                onIncomingCallStarted(context, number, lastCallDate, CallState.INCOMING_STARTED);
                phoneStateRelay.accept(PhoneState.RINGING);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                inCall = true;
                //Transition of ringing->offhook are pickups of incoming calls.  Nothing done on them
                Timber.i("### Call state ringing offhook");
                // OFFHOOK straight from IDLE is an outgoing call. Coming from RINGING, it is the
                // answer to an incoming call that was already reported. Example: IDLE→OFFHOOK→IDLE
                // gives an outgoing start and end, while IDLE→RINGING→OFFHOOK→IDLE gives an
                // incoming start and end.
                if (CallStateReceiver.lastState != TelephonyManager.CALL_STATE_RINGING) {
                    incomingCall = false; //this is an outgoing call.
                    lastCallDate = new Date();
                    CallEvents.trackCallStarted(com.selbevan.models.CallType.OUTGOING.getType());
                    // Passes the number stored from the outgoing-call broadcast, which stays at
                    // its earlier value if that broadcast did not arrive.
                    onOutgoingCallStarted(context, phoneNumber, lastCallDate, CallState.OUTGOING_STARTED);
                }
                phoneStateRelay.accept(PhoneState.OFF_HOOK);
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                //Went to idle-  this is the end of a call.  What type depends on previous state(s)
                inCall = false;
                Timber.i("### Call state idle");
                String callType;
                // Example: IDLE→RINGING→IDLE is reported as missed, because the state before IDLE
                // was RINGING.
                if (CallStateReceiver.lastState == TelephonyManager.CALL_STATE_RINGING) {
                    //Ring but no pickup-  a miss
                    callType = com.selbevan.models.CallType.MISSED.getType();
                    onMissedCall(context, phoneNumber, lastCallDate, CallState.MISSED);
                } else if (incomingCall) {
                    callType = com.selbevan.models.CallType.INCOMING.getType();
                    onIncomingCallEnded(context, phoneNumber, lastCallDate, new Date(), CallState.INCOMING_ENDED);
                } else {
                    callType = com.selbevan.models.CallType.OUTGOING.getType();
                    onOutgoingCallEnded(context, phoneNumber, lastCallDate, new Date(), CallState.OUTGOING_ENDED);
                }
                CallEvents.trackCallEnded(callType);
                phoneStateRelay.accept(PhoneState.IDLE);

                break;
            default:
                break;
        }
        // Updated after the callbacks. Because every transition runs on the same thread, the next
        // queued transition compares against this value.
        lastState = state;
    }

}
