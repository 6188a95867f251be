/*
 * Builds a settings screen where the user picks a font face and size, toggles animations and
 * vibration, and sees a free-apps area that shows either a native ad or an apps fragment. onCreate
 * reads intent extras to hide sections, restores each control from stored preferences, then
 * attaches listeners that write changes back. Font and size changes go through a shared
 * main-thread Handler, are saved together with the animation flag, are reapplied to this screen by
 * setFont, and are announced with a local broadcast. When a native ad view is created, it is
 * paused, resumed and destroyed along with the activity.
 */
package com.telrilix.easyenglish;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telrilix.utils.Common;
import com.telrilix.utils.Constants;
import com.telrilix.utils.ScreenUtils;
import com.telrilix.utils.Utils;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.Random;

public class SettingsPage extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView fontTitle;
    private TextView fontNameTitle;
    private TextView fontSizeDis;
    private TextView freeAppsTitleTv;
    private CheckBox toggleAnimations;
    private TextView toggleVibTv;
    private TextView otherSettingsTv;
    private Switch vibSwitch;
    private LinearLayout vibLin;
    private LinearLayout fontSizeLin;
    private TextView fontSizeInfo;
    private View div2, div3;
    /**
     * Broadcast sent after every saved font change; it is built near the end of onCreate, which is
     * still before any posted listener work can run.
     */
    Intent fontChangeIntent;
    /**
     * Order matters: it sets the spinner positions, and indexOfFontName returns indexes into this
     * same array.
     */
    private final String[] fontNames = {"Andalus", "Andika", "BlackPool", "ProzaLibre-Light",
            "ProzaLibre-Regular", "Roboto-Bold", "Roboto-Light", "Roboto-Medium", "Roboto-Regular",
            "RobotoCondensed-Regular"};
    /**
     * Mirrors the animation checkbox as "1" (checked) or "0", so the font listeners can save it
     * again without reading the view.
     */
    private String disableAnim = "0";
    private boolean shouldHideFontSize = false;
    private boolean vibHide = false;
    /**
     * Stays false until the first vibration switch callback, so that first change, usually the
     * restore done by setVibrationSetting, shows no snackbar.
     */
    private boolean pageLoaded = false;
    /**
     * Handler bound to the main thread; the spinner reactions, the vibration restore and the
     * free-apps choice are all posted to it, so they run after onCreate returns.
     */
    private Handler handler;

    // onCreate Callback
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);

        handler = new Handler();

        // Extras are optional; with no bundle, or with a key missing, both flags stay false and
        // every section is shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            shouldHideFontSize = bundle.getBoolean("shouldHideFontSize");
            vibHide = bundle.getBoolean("vibHide");
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(AppInit.primaryColor1);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(Common.getBackDrawable());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fontTitle = findViewById(R.id.select_font_title);
        fontNameTitle = findViewById(R.id.select_font_name);
        fontSizeDis = findViewById(R.id.font_size_disclaimer);
        freeAppsTitleTv = findViewById(R.id.free_apps_tv);
        toggleAnimations = findViewById(R.id.toggle_animations);
        toggleVibTv = findViewById(R.id.toggle_vibration);
        otherSettingsTv = findViewById(R.id.other_settings);
        vibSwitch = findViewById(R.id.vib_switch);
        vibLin = findViewById(R.id.vib_lin);
        fontSizeLin = findViewById(R.id.fontSizeLin);
        fontSizeInfo = findViewById(R.id.font_size_info);
        div2 = findViewById(R.id.div2);
        div3 = findViewById(R.id.div3);

        div2.setVisibility(shouldHideFontSize ? View.GONE : View.VISIBLE);
        fontSizeLin.setVisibility(shouldHideFontSize ? View.GONE : View.VISIBLE);
        vibLin.setVisibility(vibHide ? View.GONE : View.VISIBLE);
        otherSettingsTv.setVisibility(vibHide ? View.GONE : View.VISIBLE);
        div3.setVisibility(vibHide ? View.GONE : View.VISIBLE);

        Common.getInstance().setPageTitle(this, getString(R.string.action_settings));
        Common.changeStatusBarColor(this, AppInit.primaryColor1);

        String fontSizeSaved = Common.getFromPref(this, getString(R.string.fontsize));
        // The stored size is a number from 1 to 10 and maps to a spinner index one lower, e.g. "4"
        // selects index 3.
        int fontSize = Integer.parseInt(fontSizeSaved);

        final Spinner fontSpinner = findViewById(R.id.font_spinner);
        final Spinner fontNamesSpinner = findViewById(R.id.font_name_spinner);

        String[] fontSizes = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, fontSizes);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        fontSpinner.setAdapter(dataAdapter);

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, fontNames);

        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fontNamesSpinner.setAdapter(dataAdapter2);

        // Any value of zero or below falls back to the first entry, size "1".
        if (fontSize > 0) {
            fontSpinner.setSelection((fontSize - 1 /* to take care of 0 based index */));
        } else {
            fontSpinner.setSelection(0);
        }

        // A stored name that is not in fontNames gives -1, so "Andalus" at index 0 is selected;
        // the name listener then sees a mismatch and saves "Andalus".
        int selectedIndex = indexOfFontName(Common.getFromPref(this, getString(R.string.fontname)));
        fontNamesSpinner.setSelection(selectedIndex >= 0 ? selectedIndex : 0);

        /**
         * FontName Handler
         */
        fontNamesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Spinners call onItemSelected once during the first layout even without user
                // input. The posted check only saves when the selection differs from the stored
                // value, so restoring a matching value writes nothing and shows no snackbar.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!Common.getFromPref(SettingsPage.this, getString(R.string.fontname)).contentEquals(
                                fontNamesSpinner.getSelectedItem().toString())) {
                            Utils.showSnackBar(SettingsPage.this, true, getString(R.string.settings_saved));
                            // Name, size and animation flag are always written as a set, whichever
                            // spinner changed.
                            Common.saveToPreferences(SettingsPage.this, getString(R.string.fontname),
                                    fontNamesSpinner.getSelectedItem().toString());
                            Common.saveToPreferences(SettingsPage.this, getString(R.string.fontsize),
                                    fontSpinner.getSelectedItem().toString());
                            // The animation checkbox's "0"/"1" value is saved again with the font.
                            Common.saveToPreferences(SettingsPage.this, getString(R.string.disable_animation_key), disableAnim);
                            // The action bar title is refreshed here, and setFont below refreshes
                            // it again along with the screen labels.
                            Common.setFontForActionBarTitle(SettingsPage.this, true, handler);

                            setFont();

                            // Other screens listening on LocalBroadcastManager for this action
                            // learn that the font changed.
                            LocalBroadcastManager.getInstance(SettingsPage.this)
                                    .sendBroadcast(fontChangeIntent);
                        }
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });


        /**
         * Font Handler
         */
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same flow as the font name listener, but keyed on the size, e.g. stored
                        // "3" and newly selected "5" triggers a save of both spinners plus the
                        // animation flag.
                        if (!Common.getFromPref(SettingsPage.this, getString(R.string.fontsize)).contentEquals(
                                fontSpinner.getSelectedItem().toString())) {
                            Utils.showSnackBar(SettingsPage.this, true, getString(R.string.settings_saved));
                            Common.saveToPreferences(SettingsPage.this, getString(R.string.fontname),
                                    fontNamesSpinner.getSelectedItem().toString());
                            Common.saveToPreferences(SettingsPage.this, getString(R.string.fontsize),
                                    fontSpinner.getSelectedItem().toString());
                            Common.saveToPreferences(SettingsPage.this, getString(R.string.disable_animation_key), disableAnim);
                            Common.setFontForActionBarTitle(SettingsPage.this, true, handler);

                            setFont();

                            LocalBroadcastManager.getInstance(SettingsPage.this)
                                    .sendBroadcast(fontChangeIntent);
                        }
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // Only an exact "1", ignoring case, counts as disabled; any other stored value leaves the
        // box unchecked and disableAnim at "0".
        String toggleAnimSaved = Common.getFromPref(this, getString(R.string.disable_animation_key));

        if (toggleAnimSaved.equalsIgnoreCase("1")) {
            // Set before the listener is attached, so restoring the saved state does not write the
            // preference again.
            toggleAnimations.setChecked(true);
            disableAnim = "1";
        }

        toggleAnimations.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    disableAnim = "1";
                } else {
                    disableAnim = "0";
                }
                // Saved right away, and also kept in disableAnim for the next font save.
                Common.saveToPreferences(SettingsPage.this, getString(R.string.disable_animation_key), disableAnim);
            }
        });


        // vibration setting
        setVibrationSetting();
        // The listener is attached here, but setVibrationSetting's posted restore runs later, so
        // its setChecked call does reach this listener if the checked state actually changes.
        vibSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (pageLoaded) {
                    Utils.showSnackBar(SettingsPage.this, true, getString(R.string.settings_saved));
                }
                // Stored as the text "true" or "false", which setVibrationSetting reads back with
                // Boolean.parseBoolean.
                Common.saveToPreferences(SettingsPage.this, getString(R.string.enable_vib), String.valueOf(isChecked));
                pageLoaded = true;
            }
        });

        // Turns on the up arrow, which onOptionsItemSelected handles as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fontChangeIntent = new Intent("com.telrilix.font_change_bc");
        fontChangeIntent.putExtra("font_change_message_key",
                "font_change");

        // The two flags are negated constants; what they select inside Common.addBanner is decided
        // there.
        Common.addBanner(this, findViewById(R.id.rel_adView),
                !Constants.HIDE_BANNER_AD, !Constants.PREFER_APPBRAIN_BANNER_AD, handler);

        setFont();

        setFreeAppsSection();

    }

    /**
     * Restores the vibration switch after onCreate. A stored "0" is rewritten as "true" and saved,
     * so vibration starts enabled in that case; any other text is parsed, and anything but "true"
     * (ignoring case) gives false.
     */
    private void setVibrationSetting() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String vibPrefSaved = Common.getFromPref(SettingsPage.this, getString(R.string.enable_vib));
                if (vibPrefSaved.contentEquals("0")) {
                    vibPrefSaved = "true";
                    Common.saveToPreferences(SettingsPage.this, getString(R.string.enable_vib), vibPrefSaved);
                }
                boolean isVibEnabled = Boolean.parseBoolean(vibPrefSaved);
                vibSwitch.setChecked(isVibEnabled);
            }
        });
    }

    /**
     * Only set when the ad branch of setFreeAppsSection runs; the lifecycle methods below check it
     * for null first.
     */
    private NativeExpressAdView mNativeExpressAdView;

    /**
     * Chooses the free-apps content at random: nextInt(10) gives 0 to 9, so 6 to 9 (four in ten)
     * show the apps fragment directly and 0 to 5 (six in ten) try a native ad.
     */
    public void setFreeAppsSection() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int showOurApp = new Random().nextInt(10);
                if (showOurApp > 5) {
                    setOurAppsInFreeAppsSection();
                } else {
                    int displayWidth = getResources().getInteger(R.integer.admob_native_width_2);
                    int displayHeight = getResources().getInteger(R.integer.admob_native_height_2);
                    mNativeExpressAdView = Common.getNativeAd(SettingsPage.this,
                            getString(R.string.admob_native_ad_id), displayWidth, displayHeight, findViewById(R.id.content_frame));
                    // If no ad view is returned, the apps fragment fills the frame instead, so the
                    // section is not left empty.
                    if (mNativeExpressAdView == null) {
                        setOurAppsInFreeAppsSection();
                    }
                }
            }
        });
    }

    public void setOurAppsInFreeAppsSection() {
        // The fragment goes into the same content_frame container that the native ad would use.
        ScreenUtils.addFragmentToFrame(this, new AllAppsFragment(), R.id.content_frame);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNativeExpressAdView != null) {
            // The ad view follows the activity's resume, and only exists if the ad branch was
            // taken.
            mNativeExpressAdView.resume();
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before the superclass pause, which is the reverse of the resume order.
        if (mNativeExpressAdView != null) {
            mNativeExpressAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mNativeExpressAdView != null) {
            // Releases the ad view before the activity is torn down.
            mNativeExpressAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Reapplies the user's chosen font to the labels on this screen at two resource-defined sizes,
     * with the smaller size for the info text, then updates the action bar title. It runs at
     * startup and after each saved font change.
     */
    private void setFont() {
        Common.setUserFont(this, fontTitle,
                getResources().getInteger(R.integer.main_sub_list_title_font_size));
        Common.setUserFont(this, fontNameTitle,
                getResources().getInteger(R.integer.main_sub_list_title_font_size));
        Common.setUserFont(this, fontSizeDis,
                getResources().getInteger(R.integer.main_sub_list_title_font_size));
        Common.setUserFont(this, toggleVibTv,
                getResources().getInteger(R.integer.main_sub_list_title_font_size));
        Common.setUserFont(this, fontSizeInfo,
                getResources().getInteger(R.integer.small_font_size));
        Common.setUserFont(this, freeAppsTitleTv,
                getResources().getInteger(R.integer.main_sub_list_title_font_size));
        Common.setUserFont(this, otherSettingsTv,
                getResources().getInteger(R.integer.main_sub_list_title_font_size));
        Common.setFontForActionBarTitle(this, true, handler);
    }

    /**
     * Linear, case-insensitive search that returns the first matching index or -1. A null name
     * matches nothing, because equalsIgnoreCase(null) is false.
     */
    private int indexOfFontName(String fontName) {
        int position = -1, count = 0;
        for (String font : fontNames) {
            if (font.equalsIgnoreCase(fontName)) {
                position = count;
                break;
            }
            count++;
        }
        return position;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings_menu, menu);

        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            // consumed without any action
            case R.id.action_download:
                return true;

            case R.id.action_share:
                // Sends the app's share text with the app name as subject, through Common's mail
                // helper.
                Common.sendMail(this, 0, getString(R.string.app_name), Common.getAppShareString(this));
                return true;
            // Handles both the up arrow and the toolbar navigation icon the same way: the screen
            // closes.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                // Any other item falls back to default handling.
                return super.onOptionsItemSelected(item);
        }
    }


}
