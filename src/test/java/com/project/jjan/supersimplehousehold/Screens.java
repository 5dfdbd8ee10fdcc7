package com.project.jjan.supersimplehousehold;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.auth.FirebaseAuth;
import com.project.jjan.supersimplehousehold.activity.MainActivity;
import com.project.jjan.supersimplehousehold.sqlite.DBHelper;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Test helper: starts the app's main screen the way a user gets there. */
public final class Screens {

    static {
        // Before anything touches ApiManager, which reads the server's address once.
        ServerStandIn.start();
    }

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

    /** Robolectric keeps static fields between tests: DBHelper's singleton and the Firebase session. */
    public static void reset() {
        ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
        FirebaseAuth.getInstance().signOut();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Idles the main looper until the condition holds (an app thread at work), five seconds at most. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
        assertTrue("timed out waiting for the app's thread", condition.getAsBoolean());
    }
}
