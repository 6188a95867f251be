package com.telrilix.easyenglish;

import android.app.Application;

/**
 * The application, holding the colours that the screens share.
 */
public class AppInit extends Application {

    // toolbar and status-bar colour
    public static int primaryColor1 = 0xFF3F51B5;
}
