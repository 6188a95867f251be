/*
 * Static helpers the screens call: string preferences, with "0" standing for a missing value; the
 * user's font and size applied to text views and the toolbar title; banner and native ads placed
 * into layouts; the status-bar colour; and sharing text through a chooser. Font name and size are
 * read from the same default preferences that saveToPreferences writes. Typefaces are cached per
 * name in a static map for the life of the process. The banner and toolbar-title helpers only post
 * work to the given handler, so their effect appears after the caller returns, once the handler's
 * looper runs.
 */
package com.telrilix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.appbrain.AppBrainBanner;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.telrilix.easyenglish.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers shared by the screens: preferences, fonts, ads, the action bar and sharing.
 */
public class Common {

    /**
     * Base size in sp for the toolbar title, before the user's size steps are added.
     */
    private static final int ACTION_BAR_TITLE_SIZE = 20;
    /**
     * One Typeface per font name, so each asset file is read at most once while the process lives.
     */
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();
    private static Common instance;

    /**
     * Lazily created singleton. Only setPageTitle needs it; every other helper is static.
     */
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
        // Window.setStatusBarColor exists from API level 21 on, so this needs such a device.
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Returns the string stored under key, or "0" when nothing is stored.
     */
    public static String getFromPref(Context context, String key) {
        // Callers treat "0" as unset, so a stored "0" reads the same as no value at all.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "0");
    }

    public static void saveToPreferences(Context context, String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getFromPref already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Sets the stored font name as the typeface, from assets/fonts, and a text size that grows by
     * 2sp with each step of the stored font size above 1. With no font stored the default
     * typeface stays.
     */
    public static void setUserFont(Context context, TextView textView, int size) {
        String fontName = getFromPref(context, context.getString(R.string.fontname));
        // Nothing stored reads as "0" here, which keeps the view's current typeface.
        if (!fontName.equals("0")) {
            // The asset path is fonts/<name>.ttf, e.g. "Andalus" loads fonts/Andalus.ttf. If
            // createFromAsset throws, nothing is cached for that name.
            textView.setTypeface(TYPEFACES.computeIfAbsent(fontName,
                    name -> Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf")));
        }
        // An unset size reads as "0" and parses to 0. A stored value that is not a number throws
        // NumberFormatException.
        int fontSize = Integer.parseInt(getFromPref(context, context.getString(R.string.fontsize)));
        // Steps at or below 1 add nothing. With size 20, stored "0" or "1" gives 20sp, and stored
        // "4" gives 20 + 2*3 = 26sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size + 2 * Math.max(0, fontSize - 1));
    }

    /**
     * Applies the user font to the title of the activity's toolbar, once the handler runs.
     */
    public static void setFontForActionBarTitle(final AppCompatActivity activity, boolean hasToolbar,
                                                Handler handler) {
        if (!hasToolbar) {
            return;
        }
        // The search runs later on the handler's thread, so the toolbar with id R.id.toolbar and
        // its title view must exist by then.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toolbar toolbar = activity.findViewById(R.id.toolbar);
                for (int i = 0; i < toolbar.getChildCount(); i++) {
                    View child = toolbar.getChildAt(i);
                    // The title view is picked by equal text with getTitle(), so every TextView
                    // child showing that same text gets the font.
                    if (child instanceof TextView && ((TextView) child).getText().equals(toolbar.getTitle())) {
                        setUserFont(activity, (TextView) child, ACTION_BAR_TITLE_SIZE);
                    }
                }
            }
        });
    }

    /**
     * Puts a banner into layout through the handler, AdMob's or else AppBrain's; when show is false
     * the layout is hidden instead.
     */
    public static void addBanner(final Activity activity, final RelativeLayout layout, boolean show,
                                 final boolean admob, Handler handler) {
        // Hiding takes effect at once, while adding a banner waits for the handler.
        if (!show) {
            layout.setVisibility(View.GONE);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (admob) {
                    AdView adView = new AdView(activity);
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId(activity.getString(R.string.admob_banner_ad_id));
                    layout.addView(adView);
                    // The view is placed in the layout first and then asked to load with a default
                    // request.
                    adView.loadAd(new AdRequest.Builder().build());
                } else {
                    layout.addView(new AppBrainBanner(activity));
                }
            }
        });
    }

    /**
     * Places a native ad of the given size in dp into frame, asks it to load and returns it.
     */
    public static NativeExpressAdView getNativeAd(Activity activity, String adUnitId, int width, int height,
                                                  FrameLayout frame) {
        // Unlike addBanner, this runs at once on the caller's thread and returns the view, so the
        // caller keeps a handle on it.
        NativeExpressAdView adView = new NativeExpressAdView(activity);
        adView.setAdSize(new AdSize(width, height));
        adView.setAdUnitId(adUnitId);
        frame.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /**
     * Offers subject and text to the apps that send plain text, through a chooser.
     */
    public static void sendMail(Activity activity, int requestCode, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text);
        // The subject doubles as the chooser's title. requestCode comes back to the activity's
        // onActivityResult when the chooser closes.
        activity.startActivityForResult(Intent.createChooser(intent, subject), requestCode);
    }

    public static String getAppShareString(Context context) {
        // share_app is a format string that takes the app name and then the store link built from
        // this package, e.g. ...details?id=com.telrilix.easyenglish.
        return context.getString(R.string.share_app, context.getString(R.string.app_name),
                "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }
}
