package com.rensavio.lib_util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers for downloads: folders, deletion and the MD5 checked against the server's.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * Creates the folder, and its parents, when it is missing.
     */
    public static void checkAndNewFilePath(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            deleteFilesInDirectory(path);
        }
        file.delete();
    }

    /**
     * Empties the folder but keeps it.
     */
    public static void deleteFilesInDirectory(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteFile(file.getPath());
        }
    }

    /**
     * Lower-case hex MD5 of the file's content, or "" when it cannot be read.
     */
    public static String calculateMD5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            return ByteUtils.bytes2HexStr(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtil.w(TAG, "calculateMD5 " + path + ":" + e.getMessage());
            return "";
        }
    }
}
