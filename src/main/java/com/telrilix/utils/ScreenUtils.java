/*
 * Swaps a fragment into a container view given by id.
 */
package com.telrilix.utils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class ScreenUtils {

    public static void addFragmentToFrame(AppCompatActivity activity, Fragment fragment, int frameId) {
        // replace removes any fragment already in frameId. commit() is asynchronous, so the
        // fragment appears only once the main looper runs.
        activity.getSupportFragmentManager().beginTransaction().replace(frameId, fragment).commit();
    }
}
