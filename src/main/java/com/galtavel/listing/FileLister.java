/*
 * Lists the entries of one directory as a list of File objects, optionally keeping only entries
 * whose names fully match a regular expression. It returns null when the path cannot be listed.
 */
package com.galtavel.listing;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

public class FileLister {
    private final Context context;

    public FileLister(Context context) {
        this.context = context;
    }

    public List<File> listFiles(String dirPath) {
        return listFiles(dirPath, null);
    }

    /**
     * The regex must match the whole name, because String.matches is used. For example, ".*\\.m4a"
     * keeps "a.m4a", but "m4a" keeps only an entry named exactly m4a.
     */
    public List<File> listFiles(String dirPath, String regex) {
        File dir = new File(dirPath);
        File[] files;
        if (regex != null) {
            files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.matches(regex);
                }
            });
        } else {
            files = dir.listFiles();
        }

        // File.listFiles gives null when the path is not a readable directory, and that null is
        // passed on instead of an empty list. The returned list is fixed-size and backed by the
        // array.
        return files != null ? Arrays.asList(files) : null;
    }
}
