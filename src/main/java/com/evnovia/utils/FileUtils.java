package com.evnovia.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    /**
     * The hex MD5 of the file's content, so a file and its amplified copy get different ids.
     */
    public static String getFileId(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder id = new StringBuilder();
        for (byte b : digest.digest()) {
            id.append(String.format("%02x", b));
        }
        return id.toString();
    }

    /**
     * Renames oldName to newName in dir. Returns the renamed file, or the old one when renaming
     * fails.
     */
    public static File renameFile(String oldName, String newName, File dir) {
        File oldFile = new File(dir, oldName);
        File newFile = new File(dir, newName);
        return oldFile.renameTo(newFile) ? newFile : oldFile;
    }
}
