package org.apache.commons.io;

/**
 * Stand-in for the file-name helper of commons-io known under this shrunk name; hands on to
 * commons-io's {@link FilenameUtils}.
 */
public class a_2 {
    /** The file's base name without its extension: "/r/abc.m4a" gives "abc". */
    public static String d(String path) {
        return FilenameUtils.getBaseName(path);
    }
}
