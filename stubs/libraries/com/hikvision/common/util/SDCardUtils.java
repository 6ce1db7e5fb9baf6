/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * the path of the shared external storage.
 */
package com.hikvision.common.util;

import android.os.Environment;

import java.io.File;

public class SDCardUtils {

    private SDCardUtils() {
    }

    /**
     * The external storage's root, ending with a separator.
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
