package com.xom.kinesis.event;

import android.util.Log;

/**
 * Stand-in for the outside insights library's sender: there is no insights server here, so each
 * event, its id and fields, is written to the Android log under the tag {@link #TAG}.
 */
public class Insights {
    public static final String TAG = "Insights";

    public static void send(InsightEvent event) {
        Log.i(TAG, event.getName() + " " + event.getFields());
    }
}
