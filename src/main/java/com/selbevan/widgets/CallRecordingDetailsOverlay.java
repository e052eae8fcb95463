/*
 * Looks up one recording by the string id carried in the launching intent and fills the name and
 * duration views from it; with no match the layout stays as inflated.
 */
package com.selbevan.widgets;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evnovia.database.RecordedFileInfo;
import com.evnovia.database.RecordedFilesRepository;
import com.kaplace.record.a.call.R;

/**
 * Shown after a call is saved: the name and duration of the recording whose id the intent carries.
 */
public class CallRecordingDetailsOverlay extends AppCompatActivity {
    /**
     * Key under which the launcher passes the recording id.
     */
    public static final String EXTRA_RECORDING_ID = "recordingId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_recording_details_overlay);
        RecordedFileInfo info = RecordedFilesRepository.getInstance(getApplicationContext())
                .findById(getIntent().getStringExtra(EXTRA_RECORDING_ID));
        // Duration is divided into whole seconds for formatElapsedTime: 125000 ms becomes 125,
        // shown as 02:05.
        if (info != null) {
            ((TextView) findViewById(R.id.recording_name)).setText(info.getName());
            ((TextView) findViewById(R.id.recording_duration)).setText(DateUtils.formatElapsedTime(info.getDuration() / DateUtils.SECOND_IN_MILLIS));
        }
    }
}
