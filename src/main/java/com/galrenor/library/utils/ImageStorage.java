package com.galrenor.library.utils;

import java.io.File;

/**
 * Media files on the device.
 */
public class ImageStorage {

    /**
     * Deletes the file at the given path; returns whether it was deleted.
     */
    public static boolean deleteFile(String absolutePath) {
        // File.delete also returns false when nothing exists at the path; it throws no exception
        // for that.
        boolean deleted = new File(absolutePath).delete();
        if (!deleted) {
            GalreNorUtil.logD("ImageStorage deleteFile: not deleted " + absolutePath);
        }
        return deleted;
    }
}
