/*
 * Starts the app as the manifest does, declines the SMS-permission dialog and prints the main
 * screen's tab titles and drawer header texts. It checks nothing and is only there to show what
 * the first screen holds.
 */
package com.project.jjan.supersimplehousehold;

import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.project.jjan.supersimplehousehold.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (README): the manifest's MyApplication and MainActivity,
 * the SMS-permission dialog declined, then what the main screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The permission dialog comes up during setup and must be closed before the screen is
        // read.
        Screens.latestDialog().findViewById(R.id.btnNegative).performClick();
        Screens.idle();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        StringBuilder out = new StringBuilder("Main screen tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.append(" [").append(tabs.getTabAt(i).getText()).append(']');
        }
        for (int id : new int[]{R.id.tvMyInfo, R.id.tvHoldTitle, R.id.tvPersonNumber}) {
            TextView view = activity.findViewById(id);
            // Hidden header lines are left out, so only the texts the user would see are printed.
            if (view.getVisibility() == TextView.VISIBLE) {
                out.append("\nDrawer: ").append(view.getText());
            }
        }
        System.out.println(out);
    }
}
