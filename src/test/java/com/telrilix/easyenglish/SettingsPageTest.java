/*
 * Drives SettingsPage under Robolectric and checks several behaviours: it reads and writes the
 * default shared preferences, announces font changes by local broadcast, applies font choices to
 * its views and toolbar title, fills its free-apps frame and banner, and handles the share and
 * home menu items. Each test stores preferences first and then opens the page through open, which
 * runs the full startup and idles the main looper. Spinner picks go through select, which idles
 * the looper again so everything the selection posts has run before asserting. Robolectric gives
 * each test a fresh application, so preferences start empty.
 */
package com.telrilix.easyenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    /**
     * commit() writes before returning, so the value is in place before the page reads it.
     */
    private static void store(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(key, value).commit();
    }

    private static String stored(String key) {
        // Returns null, not "0", for a missing key, so tests can tell unset apart from a stored
        // "0".
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(key, null);
    }

    /** The font-change broadcasts' messages, from now on. */
    private static List<String> fontChanges() {
        final List<String> messages = new ArrayList<>();
        // Only broadcasts sent after this call are counted, and the receiver stays registered for
        // the rest of the test. LocalBroadcastManager delivers sendBroadcast through the main
        // looper, so the list fills only after the looper is idled.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // An intent without this extra adds null to the list.
                        messages.add(intent.getStringExtra("font_change_message_key"));
                    }
                }, new IntentFilter("com.telrilix.font_change_bc"));
        return messages;
    }

    private static boolean shows(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches a case-insensitive substring of the displayed text.
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static void select(SettingsPage page, int spinnerId, int position) {
        ((Spinner) page.findViewById(spinnerId)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The tests below pick spinner positions other than these, so every select is a real change.
     * Per the assertions, size position p stores "p+1": position 4 stores "5".
     */
    private static SettingsPage openOnStoredFont() {
        store("fontsize", "1");
        store("fontname", "Andalus");
        return open();
    }

    private static SettingsPage open(Intent intent) {
        // Idling after setup runs whatever startup posted, such as ad and title-font work, before
        // any test looks at the views.
        SettingsPage page = Robolectric.buildActivity(SettingsPage.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    private static SettingsPage open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), SettingsPage.class));
    }

    @Test
    public void opensWithTitleAndStoredFontSelected() {
        // The stored strings must be entries in the spinners' lists, since the page is expected to
        // select the matching entry on open.
        store("fontsize", "4");
        store("fontname", "Roboto-Light");
        SettingsPage page = open();
        assertEquals("Settings", page.getSupportActionBar().getTitle());
        assertEquals("4", ((Spinner) page.findViewById(R.id.font_spinner)).getSelectedItem());
        assertEquals("Roboto-Light", ((Spinner) page.findViewById(R.id.font_name_spinner)).getSelectedItem());
    }

    @Test
    public void extrasHideFontSizeAndVibrationRows() {
        // One intent carries both extras, so this test cannot tell which extra hides which of the
        // five views.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsPage.class)
                .putExtra("shouldHideFontSize", true).putExtra("vibHide", true);
        SettingsPage page = open(intent);
        for (int id : new int[]{R.id.fontSizeLin, R.id.div2, R.id.vib_lin, R.id.other_settings, R.id.div3}) {
            assertEquals(View.GONE, page.findViewById(id).getVisibility());
        }
    }

    @Test
    public void sizeChangeIsStoredAnnouncedAndApplied() {
        SettingsPage page = openOnStoredFont();
        // The receiver is registered after opening, so only broadcasts caused by the selection are
        // counted.
        List<String> changes = fontChanges();
        TextView label = page.findViewById(R.id.select_font_title);
        // The size is compared in pixels before and after; only the direction is checked, not the
        // amount.
        float before = label.getTextSize();
        select(page, R.id.font_spinner, 4);
        assertEquals("5", stored("fontsize"));
        // The search covers the whole decor view so the snackbar's text is found wherever it was
        // attached.
        assertTrue(shows(page.getWindow().getDecorView(), "Settings saved"));
        // Exactly one message must arrive; a second broadcast for one pick fails the equality.
        assertEquals(List.of("font_change"), changes);
        assertTrue(label.getTextSize() > before);
    }

    @Test
    public void nameChangeIsStoredAndApplied() {
        SettingsPage page = openOnStoredFont();
        TextView label = page.findViewById(R.id.select_font_title);
        // This assumes the toolbar's first child is its title TextView; any other first child
        // fails the cast.
        TextView title = (TextView) ((ViewGroup) page.findViewById(R.id.toolbar)).getChildAt(0);
        Object before = label.getTypeface();
        Object titleBefore = title.getTypeface();
        select(page, R.id.font_name_spinner, 5);
        assertEquals("Roboto-Bold", stored("fontname"));
        // Identity, not equality: these pass whenever a different Typeface object is set.
        assertNotSame(before, label.getTypeface());
        assertNotSame(titleBefore, title.getTypeface());
    }

    @Test
    public void animationsBoxIsStoredOnToggleAndKeptByFontChange() {
        store("disable_animation", "1");
        SettingsPage page = openOnStoredFont();
        // A size change must leave the stored animation flag alone.
        select(page, R.id.font_spinner, 2);
        assertEquals("1", stored("disable_animation"));
        ((CompoundButton) page.findViewById(R.id.toggle_animations)).setChecked(false);
        // No idle after setChecked, so the toggle's listener must store the value synchronously.
        assertEquals("0", stored("disable_animation"));
    }

    @Test
    public void vibrationStartsOnAndTogglesAreStored() {
        SettingsPage page = open();
        CompoundButton vibration = page.findViewById(R.id.vib_switch);
        // Read before any toggle with preferences empty, so opening the page itself must store
        // "true". This key holds "true"/"false", not "1"/"0".
        assertEquals("true", stored("enable_vib"));
        assertTrue(vibration.isChecked());
        vibration.setChecked(false);
        assertEquals("false", stored("enable_vib"));
    }

    @Test
    public void openingOnStoredValuesSavesAndSendsNothing() {
        store("disable_animation", "1");
        // Registered before opening, so any startup broadcast would be caught.
        List<String> changes = fontChanges();
        SettingsPage page = openOnStoredFont();
        // All stored values already match the spinners and box, so opening must neither show the
        // saved message nor broadcast.
        assertFalse(shows(page.getWindow().getDecorView(), "Settings saved"));
        assertTrue(changes.isEmpty());
        assertTrue(((CompoundButton) page.findViewById(R.id.toggle_animations)).isChecked());
    }

    @Test
    public void freeAppsSectionHoldsAdOrAppsAndBannerIsPlaced() {
        SettingsPage page = open();
        ViewGroup frame = page.findViewById(R.id.content_frame);
        assertEquals(1, frame.getChildCount());
        // Either child type is accepted, so the test holds whichever the page chose to show.
        assertTrue(frame.getChildAt(0) instanceof NativeExpressAdView || frame.getChildAt(0) instanceof ListView);
        ViewGroup banner = page.findViewById(R.id.rel_adView);
        // Only AdMob's AdView passes here; an AppBrain banner in this slot fails.
        assertTrue(banner.getChildCount() == 1 && banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void appsListTapOpensStorePage() {
        SettingsPage page = open();
        page.setOurAppsInFreeAppsSection();
        // Runs any pending fragment transaction before the frame's fragment is looked up. Its view
        // is expected to be the ListView itself, as AllAppsFragment returns it.
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) page.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        assertEquals("Easy English", list.getItemAtPosition(0));
        // A null view is enough, since AllAppsFragment's listener reads only the position.
        list.performItemClick(null, 0, 0);
        // Robolectric records started activities instead of launching them, so the store intent
        // can be read back here.
        Intent store = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.telrilix.easyenglish", store.getDataString());
    }

    @Test
    public void shareOffersStoreLinkAndHomeCloses() {
        SettingsPage page = open();
        Shadows.shadowOf(page).clickMenuItem(R.id.action_share);
        Intent chooser = Shadows.shadowOf(page).getNextStartedActivity();
        // Intent.createChooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Easy English", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // contains rather than equals, because share_app surrounds the link with other text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.telrilix.easyenglish"));
        Shadows.shadowOf(page).clickMenuItem(android.R.id.home);
        // android.R.id.home is the up button, and the page must finish on it.
        assertTrue(page.isFinishing());
    }
}
