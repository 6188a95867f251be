/*
 * Shows a short or long snackbar on an activity.
 */
package com.telrilix.utils;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

public class Utils {

    public static void showSnackBar(Activity activity, boolean isShort, String message) {
        // android.R.id.content is the root that every activity's content sits in, so this works in
        // any activity's layout.
        Snackbar.make(activity.findViewById(android.R.id.content), message,
                isShort ? Snackbar.LENGTH_SHORT : Snackbar.LENGTH_LONG).show();
    }
}
