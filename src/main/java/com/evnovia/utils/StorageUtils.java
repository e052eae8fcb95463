/*
 * Creates the recordings and amplified-copy directories, with any missing parents.
 */
package com.evnovia.utils;

/**
 * Creates the storage directories.
 */
public class StorageUtils {

    public static void prepareStorage() {
        StoragePaths.getRecordingsDir().mkdirs();
        StoragePaths.getAmplifiedDir().mkdirs();
    }
}
