package com.telrilix.utils;

import android.app.Activity;

public class Utils {

    public static void showSnackBar(Activity activity, boolean isShort, String message) {
    }
}
