/*
 * Checks the first start of MainActivity and its drawer. A declined SMS-permission dialog still
 * gives four tabs, the logged-out text and a start of the tutorial. Granting both permissions
 * turns SMS auto-input on. Each drawer item starts its screen or a browser.
 */
package com.project.jjan.supersimplehousehold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import android.content.pm.PackageManager;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;
import com.project.jjan.supersimplehousehold.activity.EtcActivity;
import com.project.jjan.supersimplehousehold.activity.MainActivity;
import com.project.jjan.supersimplehousehold.activity.PayActivity;
import com.project.jjan.supersimplehousehold.activity.SettingActivity;
import com.project.jjan.supersimplehousehold.activity.TutorialActivity;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startAsksForSmsPermissionsThenShowsTabsAndTutorial() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The SMS-permission dialog is already showing once setup returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnNegative).performClick();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals(activity.getString(R.string.circle_graph_see), tabs.getTabAt(3).getText());
        TextView myInfo = activity.findViewById(R.id.tvMyInfo);
        // With nobody signed in, the header shows the logged-out text.
        assertEquals("로그아웃 상태입니다.", myInfo.getText().toString());

        // The tutorial-seen flag is unset on a fresh install, so the tutorial is started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void allowingTheSmsPermissionsTurnsSmsAutoInputOnAndBuildsTheScreen() {
        // Marking the tutorial seen first keeps this test to the permission path.
        PreferenceUtil.setTutorial(RuntimeEnvironment.getApplication(), true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.latestDialog().findViewById(R.id.btnPositive).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The positive button asks for two permissions in one request.
        assertEquals(2, request.requestedPermissions.length);

        // Robolectric does not answer the request on its own, so the result is passed in with both
        // permissions granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(PreferenceUtil.isSmsAuto(activity));
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity activity = Screens.startMain().get();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        int[] items = {R.id.nav_ad_remove, R.id.nav_settings, R.id.nav_tutorial, R.id.nav_etc_announce};
        Class<?>[] screens = {PayActivity.class, SettingActivity.class, TutorialActivity.class, EtcActivity.class};
        for (int i = 0; i < items.length; i++) {
            // The listener is called directly with each menu item instead of opening the drawer.
            activity.onNavigationItemSelected(menu.findItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_other_app));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The other-app item opens an https address in a VIEW intent.
        assertEquals("https", browser.getData().getScheme());

        EtcActivity etc = Robolectric.buildActivity(EtcActivity.class).setup().get();
        // The home button's id makes EtcActivity finish.
        etc.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(etc.isFinishing());
    }
}
