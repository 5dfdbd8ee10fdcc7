/*
 * Feeds notification texts to NotiListenerService's onNotificationPosted and checks what follows.
 * A recognised text is parsed into an entry in the local database, or on the server when a hold is
 * selected, and it raises a notification. Texts from other apps are stored in PreferenceUtil's
 * list. Screens.reset before each test gives a fresh database, so entry ids start at 1 in posting
 * order. A new service instance per test keeps its state from carrying over.
 */
package com.project.jjan.supersimplehousehold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.supersimplehousehold.activity.SettingActivity;
import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.data.HouseHoldData;
import com.project.jjan.supersimplehousehold.network.ApiManager;
import com.project.jjan.supersimplehousehold.data.NotiData;
import com.project.jjan.supersimplehousehold.service.NotiListenerService;
import com.project.jjan.supersimplehousehold.sqlite.DBHelper;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 12: push auto-input through NotiListenerService. */
@RunWith(RobolectricTestRunner.class)
public class PushAutoInputTest {

    /**
     * Sample text; the assertions read from it the title STAR CAFE, amount 12300 and a date ending
     * 0315 in the current year.
     */
    private static final String SHINHAN = "SH\uc2b9\uc778 H*D - \uc2b9\uc778\uae08\uc561: 12,300\uc6d0(X) - "
            + "\uc2b9\uc778\uc77c\uc2dc: 03/15 12:34 - \uac00\ub9f9\uc810\uba85: STAR CAFE - \ub204\uc801\uae08\uc561: 1,234\uc6d0 END";

    private final Application app = RuntimeEnvironment.getApplication();
    private NotiListenerService service;

    @Before
    public void startService() {
        // Signing out keeps entries local unless a test signs in itself.
        Screens.reset();
        service = Robolectric.buildService(NotiListenerService.class).create().get();
    }

    private void post(String pkg, String text) {
        // Only the content text carries the message; the fixed title and channel id are not
        // asserted.
        Notification n = new Notification.Builder(app, "c").setContentTitle("Bank").setContentText(text).build();
        // Calls the listener callback directly with a StatusBarNotification for the given package,
        // with no system binding.
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    private HouseHoldData entry(long idx) {
        // Returns null when no row has that id, which the tests use to prove nothing was saved.
        return DBHelper.getInstance(app).selectHouseHoldWhereIdx(idx);
    }

    @Test
    public void cardPushBecomesAnEntryAndANotificationAndShowsInTheMessageDialog() {
        post("com.bank", SHINHAN);
        assertEquals("STAR CAFE", entry(1).getTitle());
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("STAR CAFE", shown.extras.getString(Notification.EXTRA_TITLE));
        // The shown notification opens the new entry through its idx extra.
        assertEquals(1L, shadowOf(shown.contentIntent).getSavedIntent().getLongExtra("idx", -1));

        // SMS permissions are granted before the settings screen opens the message dialog.
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.layoutPolice).performClick();
        Dialog dialog = Screens.latestDialog();
        ((RadioGroup) dialog.findViewById(R.id.rgMessage)).getChildAt(1).performClick();
        Screens.idle();
        RecyclerView list = dialog.findViewById(R.id.rvMessageList);
        assertEquals(1, list.getAdapter().getItemCount());
        // The first text was stored as well as parsed, so the list holds exactly it.
        assertEquals(SHINHAN, ((TextView) list.getChildAt(0).findViewById(R.id.tvText)).getText().toString());
    }

    @Test
    public void withAHoldSelectedTheEntryIsSavedOnTheServer() {
        String uid = ServerStandIn.newUid();
        HoldData hold = ServerStandIn.newUser(uid);
        HoldUi.signedIn(uid, hold);
        post("com.bank", SHINHAN);
        // With a hold selected, nothing reaches the local database.
        assertNull(entry(1));
        // The text carries only month and day, so the year is taken from today.
        String date = FunctionUtil.convertYearToYearString(FunctionUtil.getToday()) + "0315";
        assertEquals("STAR CAFE", ApiManager.requestDataSelectDate(hold.getHoldIdx(), date).get(0).getTitle());
    }

    @Test
    public void sixFormatsGiveTypeAmountNameAndDateAndOtherTextsNoEntry() {
        // {text, the type word whose removal turns the entry into income}
        String[][] formats = {
                {SHINHAN, "\uc2b9\uc778"},
                {"HANA 03/16 12:34/1234/\uc2b9\uc778/23,400\uc6d0/BIG SHOP/X 5,000\uc6d0", "\uc2b9\uc778"},
                {"HANA 03/17 12:34/1234/\uc2b9\uc778/34,500\uc6d0/MART 24", "\uc2b9\uc778"},
                {"KAKAO 03/18 12:34 \ucd9c\uae08 45,600\uc6d0 BOB LEE", "\ucd9c\uae08"},
                {"KB\uc2b9\uc778 H*D 56,700\uc6d0 X 03/19 12:34 STORE ONE \ub204\uc8011\uc6d0", "\uc2b9\uc778"},
                {"NH \ucd9c\uae0867,800\uc6d0 03/20 12:34 123-4 GAS END", "\ucd9c\uae08"},
        };
        // Each expectation is title, amount and month-day; the year and type are added in the
        // loop.
        String[] expected = {"STAR CAFE|12300|0315", "BIG SHOP|23400|0316", "MART 24|34500|0317",
                "BOB LEE|45600|0318", "STORE ONE|56700|0319", "GAS|67800|0320"};
        String year = FunctionUtil.convertYearToYearString(FunctionUtil.getToday());
        for (int i = 0; i < formats.length; i++) {
            post("com.bank", formats[i][0]);
            // Each format is posted twice, so format i yields ids 2i+1 as typed and 2i+2 with its
            // word swapped.
            post("com.bank", formats[i][0].replaceFirst(formats[i][1], "X"));
            for (int k = 0; k < 2; k++) {
                HouseHoldData e = entry(2 * i + 1 + k);
                // Every month-day here starts with 0, so replacing |0 inserts the year: for i = 0
                // and k = 1, id 2 must read STAR CAFE|12300|<year>0315|P.
                assertEquals(expected[i].replace("|0", "|" + year + "0") + (k == 0 ? "|M" : "|P"),
                        e.getTitle() + "|" + e.getAmt() + "|" + e.getDate() + "|" + e.getType());
            }
        }
        post("com.bank", "Your balance is 1,000\uc6d0");
        // Twelve entries came before, so id 13 being absent shows an unmatched text adds none.
        assertNull(entry(13));
    }

    @Test
    public void keepsTheNewest100TextsOfOtherApps() {
        // 101 texts numbered 0 to 100.
        for (int i = 0; i <= 100; i++) post("com.bank", "text " + i);
        post(app.getPackageName(), "own");
        post("com.android.messaging", "sms");
        // The app's own package, the messaging package and an empty text are posted to check they
        // are not stored.
        post("com.bank", "");
        List<NotiData> kept = PreferenceUtil.getNotiList(app);
        // Newest first and capped at 100, so text 0, the oldest, falls off.
        assertEquals(100, kept.size());
        assertEquals("text 100", kept.get(0).getText());
        assertEquals("text 1", kept.get(99).getText());
        assertEquals("com.bank", kept.get(99).getPackageName());
    }
}
