/*
 * Inserts two rows and renames the first with updateNameAndFileState. findById must then return
 * the new name and the RENAMED state with the duration unchanged. The second row must be
 * untouched, and an unknown id must give null.
 */
package com.evnovia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evnovia.models.FileState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordedFilesRepositoryTest {

    @Test
    public void updateNameAndFileStateIsReadBackByFindById() {
        RecordedFilesRepository repository = RecordedFilesRepository.getInstance(RuntimeEnvironment.getApplication());
        repository.insert(new RecordedFileInfo("r1", "r1", 5000, 1L, 0, true, null));
        repository.insert(new RecordedFileInfo("r2", "r2", 7000, 2L, 0, false, null));

        // The state is stored as FileState's value and mapped back with FileState.valueOf when the
        // row is read.
        repository.updateNameAndFileState("Mum", "r1", FileState.RENAMED.getValue());

        RecordedFileInfo renamed = repository.findById("r1");
        assertEquals("Mum", renamed.getName());
        assertEquals(FileState.RENAMED, FileState.valueOf(renamed.getFileState()));
        assertEquals(5000, renamed.getDuration());
        assertEquals("r2", repository.findById("r2").getName());
        // An id with no row gives null rather than throwing.
        assertNull(repository.findById("none"));
    }
}
