/*
 * Walks TutorialActivity's seven pages with the next button and back, checking the button label
 * and that the tutorial is marked seen only when Start is pressed on the last page, which also
 * finishes the activity.
 */
package com.project.jjan.supersimplehousehold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.google.android.material.tabs.TabLayout;
import com.project.jjan.supersimplehousehold.activity.TutorialActivity;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void nextGoesThroughSevenPagesAndStartMarksTheTutorialSeen() {
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        Button next = activity.findViewById(R.id.btnNext);
        assertEquals(7, tabs.getTabCount());

        // Six clicks move from page 0 to page 6, and each click is checked against the selected
        // tab.
        for (int page = 1; page < 7; page++) {
            next.performClick();
            Screens.idle();
            assertEquals(page, tabs.getSelectedTabPosition());
        }
        assertEquals(activity.getString(R.string.start), next.getText().toString());

        activity.onBackPressed();
        // Back on the last page steps to page 5 instead of leaving, and the label returns to next.
        assertEquals(5, tabs.getSelectedTabPosition());
        assertEquals(activity.getString(R.string.next), next.getText().toString());

        next.performClick();
        // This click only returns to page 6, so the tutorial is not yet marked seen.
        assertFalse(PreferenceUtil.isTutorial(activity));
        next.performClick();
        assertTrue(PreferenceUtil.isTutorial(activity));
        assertTrue(activity.isFinishing());
    }
}
