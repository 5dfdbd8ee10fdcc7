package com.project.jjan.supersimplehousehold;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.project.jjan.supersimplehousehold.activity.MainActivity;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: starts the app's main screen the way a user gets there. */
public final class Screens {

    private Screens() { }

    /** Starts MainActivity with the tutorial already seen and declines the SMS-permission dialog. */
    public static ActivityController<MainActivity> startMain() {
        PreferenceUtil.setTutorial(RuntimeEnvironment.getApplication(), true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
