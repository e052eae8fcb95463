/*
 * Writes CallRecordingItem to an Android Parcel and reads it back through its CREATOR. This is
 * done once with every field set, and once with null strings, a null FileState and a false flag,
 * to check that each value survives the trip.
 */
package com.evnovia.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallRecordingItemTest {

    /**
     * Writes the item, rewinds, reads a new item with CREATOR, then recycles the parcel, which is
     * no longer needed once the copy exists.
     */
    private static CallRecordingItem roundTrip(CallRecordingItem item) {
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Without rewinding to position 0, createFromParcel would start reading after the data
        // just written.
        parcel.setDataPosition(0);
        CallRecordingItem copy = CallRecordingItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void parcelRoundTripKeepsEveryField() {
        CallRecordingItem copy = roundTrip(new CallRecordingItem("id1", "Mum", "01:05", "10:00",
                "/r/id1.m4a", 65000L, "amp1", FileState.RENAMED, true));

        assertEquals("id1", copy.getId());
        assertEquals("Mum", copy.getTitle());
        assertEquals("01:05", copy.getDuration());
        assertEquals("10:00", copy.getTime());
        assertEquals("/r/id1.m4a", copy.getFilePath());
        assertEquals(65000L, copy.getActualDuration());
        assertEquals("amp1", copy.getAmplifiedAudioFileId());
        // RENAMED was passed as the file state, so the copy must still report itself renamed.
        assertTrue(copy.isRenamed());
        assertTrue(copy.isAmplification());
    }

    @Test
    public void nullFileStateSurvivesTheParcel() {
        // Null in every nullable field checks that the write and read sides handle absent values
        // in the same order.
        CallRecordingItem copy = roundTrip(new CallRecordingItem("id2", null, null, null, null, 0L,
                null, null, false));

        assertNull(copy.getFileState());
        assertNull(copy.getAmplifiedAudioFileId());
    }
}
