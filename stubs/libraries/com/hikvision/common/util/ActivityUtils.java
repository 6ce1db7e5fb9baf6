/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * puts a screen's fragment into its container.
 */
package com.hikvision.common.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Adds the fragment to the view with id frameId and commits at once.
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment,
                                             int frameId) {
        fragmentManager.beginTransaction().add(frameId, fragment).commit();
    }
}
