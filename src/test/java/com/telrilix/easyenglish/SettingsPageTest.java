package com.telrilix.easyenglish;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    private static void store(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(key, value).commit();
    }

    private static SettingsPage open(Intent intent) {
        SettingsPage page = Robolectric.buildActivity(SettingsPage.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    private static SettingsPage open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), SettingsPage.class));
    }

    @Test
    public void opensWithTitleAndStoredFontSelected() {
        store("fontsize", "4");
        store("fontname", "Roboto-Light");
        SettingsPage page = open();
        assertEquals("Settings", page.getSupportActionBar().getTitle());
        assertEquals("4", ((Spinner) page.findViewById(R.id.font_spinner)).getSelectedItem());
        assertEquals("Roboto-Light", ((Spinner) page.findViewById(R.id.font_name_spinner)).getSelectedItem());
    }

    @Test
    public void extrasHideFontSizeAndVibrationRows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsPage.class)
                .putExtra("shouldHideFontSize", true).putExtra("vibHide", true);
        SettingsPage page = open(intent);
        for (int id : new int[]{R.id.fontSizeLin, R.id.div2, R.id.vib_lin, R.id.other_settings, R.id.div3}) {
            assertEquals(View.GONE, page.findViewById(id).getVisibility());
        }
    }
}
