/*
 * Boots the app under Robolectric through the launcher intent its manifest declares and prints the
 * first screen as an indented outline of its visible views. launch loads the launcher activity
 * class by name, drives it through its full startup, and lets the main looper run posted work. It
 * then hands the content root to print, which recurses through visible children and prints values
 * for spinners, toggles and text.
 */
package com.telrilix.easyenglish;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as its launcher would and prints what the screen shows. Not a test: surefire's
 * default run skips it; run it with mvn test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Returns null when the manifest declares no launcher activity; the next line then throws
        // NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the screen is in the
        // state a user would first see.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs work posted during startup, such as deferred view changes, so it shows up in the
        // output.
        ShadowLooper.idleMainLooper();
        System.out.println("Screen: " + screen.getSimpleName());
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // Hidden subtrees are left out entirely: both INVISIBLE and GONE stop the recursion here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // App resource ids carry 0x7f in their top byte, so an id like 0x7f0a0012 prints its entry
        // name. No id, framework ids (0x01…) and generated ids fall back to the class name.
        String name = view.getId() == View.NO_ID || (view.getId() >>> 24) != 0x7f
                ? view.getClass().getSimpleName()
                : view.getResources().getResourceEntryName(view.getId());
        // Order matters: CompoundButton extends TextView and Spinner is a ViewGroup, so the more
        // specific checks must come first.
        if (view instanceof Spinner) {
            System.out.println(indent + name + ": " + ((Spinner) view).getSelectedItem());
        } else if (view instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) view;
            System.out.println(indent + name + ": " + button.getText() + (button.isChecked() ? " [on]" : " [off]"));
        } else if (view instanceof TextView) {
            System.out.println(indent + name + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The count includes hidden children, which the recursion then skips.
            System.out.println(indent + name + " (" + group.getChildCount() + " inside)");
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
