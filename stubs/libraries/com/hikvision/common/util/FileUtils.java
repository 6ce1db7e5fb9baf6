/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * emptying a folder.
 */
package com.hikvision.common.util;

import java.io.File;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes everything inside the folder, sub-folders included, and keeps the folder.
     */
    public static void deleteAllChildFiles(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteAllChildFiles(child);
            }
            child.delete();
        }
    }
}
