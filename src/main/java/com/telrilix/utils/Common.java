package com.telrilix.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Helpers shared by the screens: preferences, fonts, ads, the action bar and sharing.
 */
public class Common {

    private static Common instance;

    public static Common getInstance() {
        if (instance == null) {
            instance = new Common();
        }
        return instance;
    }

    public void setPageTitle(AppCompatActivity activity, String title) {
        activity.getSupportActionBar().setTitle(title);
    }

    public static int getBackDrawable() {
        return androidx.appcompat.R.drawable.abc_ic_ab_back_material;
    }

    public static void changeStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Returns the string stored under key, or "0" when nothing is stored.
     */
    public static String getFromPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "0");
    }

    public static void saveToPreferences(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void setUserFont(Context context, TextView textView, int size) {
    }

    public static void setFontForActionBarTitle(AppCompatActivity activity, boolean hasToolbar, Handler handler) {
    }

    public static void addBanner(Activity activity, RelativeLayout layout, boolean show, boolean admob,
                                 Handler handler) {
    }

    public static NativeExpressAdView getNativeAd(Activity activity, String adUnitId, int width, int height,
                                                  FrameLayout frame) {
        return null;
    }

    public static void sendMail(Activity activity, int requestCode, String subject, String text) {
    }

    public static String getAppShareString(Context context) {
        return "";
    }
}
