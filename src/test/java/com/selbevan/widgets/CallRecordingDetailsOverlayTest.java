/*
 * Checks that CallRecordingDetailsOverlay, started with a recording id in its intent, shows that
 * recording's name and its duration as minutes and seconds.
 */
package com.selbevan.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evnovia.database.RecordedFileInfo;
import com.evnovia.database.RecordedFilesRepository;
import com.kaplace.record.a.call.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallRecordingDetailsOverlayTest {

    @Test
    public void showsNameAndDurationOfGivenRecording() {
        // The recording is stored before the activity is built so that id o1 already exists when
        // setup runs the activity's creation lifecycle. The 65000 here matches the expected 01:05
        // when read as milliseconds (65 s is 1 min 5 s).
        RecordedFilesRepository.getInstance(RuntimeEnvironment.getApplication())
                .insert(new RecordedFileInfo("o1", "Dentist", 65000, 1L, 0, true, null));

        Activity overlay = Robolectric.buildActivity(CallRecordingDetailsOverlay.class,
                new Intent().putExtra(CallRecordingDetailsOverlay.EXTRA_RECORDING_ID, "o1")).setup().get();

        assertEquals("Dentist", ((TextView) overlay.findViewById(R.id.recording_name)).getText().toString());
        assertEquals("01:05", ((TextView) overlay.findViewById(R.id.recording_duration)).getText().toString());
    }
}
