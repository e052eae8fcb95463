package com.evnovia.utils;

import com.allefen.prefs.Prefs;

import java.io.File;

/**
 * Where recordings are kept: a directory named PrefKeys.directoryName (default "Recordings")
 * under PrefKeys.directoryPath (default the app's own files directory), and the amplified copies
 * beside it.
 */
public class StoragePaths {
    private static final String RECORDINGS_DIR = "Recordings";
    private static final String AMPLIFIED_DIR = "Amplified";

    public static File getRecordingsDir() {
        return new File(getBaseDir(), Prefs.get(PrefKeys.directoryName, RECORDINGS_DIR));
    }

    public static File getAmplifiedDir() {
        return new File(getBaseDir(), AMPLIFIED_DIR);
    }

    private static File getBaseDir() {
        String path = Prefs.get(PrefKeys.directoryPath);
        return path != null ? new File(path) : AppState.application.getFilesDir();
    }
}
