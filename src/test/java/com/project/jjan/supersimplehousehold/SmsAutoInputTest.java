/*
 * Feeds card-approval texts into the SMS receiver as a real SMS_RECEIVED broadcast built from
 * hand-made PDUs. The tests then check what lands in the local SQLite table: title, amount, date,
 * type and category. Other checks cover the notification that opens the entry's input dialog,
 * switching the receiver off, and saving to the server instead when a hold is selected. Each test
 * starts from Screens.reset with SMS auto-input on and the receiver registered.
 */
package com.project.jjan.supersimplehousehold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Telephony;
import android.widget.EditText;

import com.project.jjan.supersimplehousehold.activity.MainActivity;
import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.data.HouseHoldData;
import com.project.jjan.supersimplehousehold.dialog.InputDialog;
import com.project.jjan.supersimplehousehold.network.ApiManager;
import com.project.jjan.supersimplehousehold.sqlite.DBHelper;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Job 11: SMS auto-input through the receiver MyApplication registers. */
@RunWith(RobolectricTestRunner.class)
public class SmsAutoInputTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void turnSmsAutoOn() {
        Screens.reset();
        // The auto-input preference is set before the receiver is registered on the application
        // instance.
        PreferenceUtil.setSmsAuto(app, true);
        MyApplication.getInstance().registerSmsReceiver();
    }

    /** A card-approval text in the receiver's format; type is the word after the card name. */
    private static String card(String type, String name) {
        // The layout is a header, a card line ending in the type word, the amount with date 03/15
        // 12:34, the merchant name, and a last line.
        return "[Web]\nCARD(1234)" + type + " H*D\n12,300\uc6d0(X)03/15 12:34\n" + name + "\n\ub204\uc8011,234,567\uc6d0";
    }

    /** Broadcasts SMS_RECEIVED with one GSM 03.40 SMS-DELIVER PDU per part, carrying its text as UCS2. */
    private void receiveSms(String... parts) {
        // Each part becomes its own PDU, and the receiver must join multi-part messages.
        byte[][] pdus = new byte[parts.length][];
        for (int i = 0; i < parts.length; i++) {
            ByteArrayOutputStream pdu = new ByteArrayOutputStream();
            pdu.writeBytes(new byte[]{0, 0x04, 8, (byte) 0x81, 0x51, 0x44, 0x27, 0x00}); // no SMSC, DELIVER, 15447200
            pdu.writeBytes(new byte[]{0, 0x08, 0x42, 0x30, 0x51, 0x21, 0x43, 0x65, 0}); // PID, UCS2, time stamp
            byte[] body = parts[i].getBytes(StandardCharsets.UTF_16BE);
            // Writing the length as one byte gives the UCS2 body length in octets, which is two
            // per character.
            pdu.write(body.length);
            pdu.writeBytes(body);
            pdus[i] = pdu.toByteArray();
        }
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // "pdus" and "format" are the extras that Telephony.Sms.Intents.getMessagesFromIntent
        // reads.
        sms.putExtra("pdus", pdus);
        sms.putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        // Idling runs the receiver before the test inspects the database.
        Screens.idle();
    }

    private HouseHoldData entry(long idx) {
        // Rows are counted from 1 in the fresh database of each test, so entry(n) is the nth saved
        // message.
        return DBHelper.getInstance(app).selectHouseHoldWhereIdx(idx);
    }

    @Test
    public void cardSmsBecomesAnEntryWhoseNotificationOpensItsInputDialogUntilTurnedOff() {
        receiveSms(card("\uc2b9\uc778", "CAFE"));
        assertEquals("CAFE", entry(1).getTitle());
        // The first notification carries the merchant name as its title.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("CAFE", shown.extras.getString(Notification.EXTRA_TITLE));

        // The notification's PendingIntent is unwrapped to its saved intent and started as
        // MainActivity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        // The SMS permission dialog comes up first and is declined.
        Screens.latestDialog().findViewById(R.id.btnNegative).performClick(); // SMS permission dialog
        Screens.idle();
        Dialog input = null;
        // The last InputDialog that is still showing is the one the notification opened.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof InputDialog && dialog.isShowing()) input = dialog;
        }
        EditText title = input.findViewById(R.id.actvTitle);
        assertEquals("CAFE", title.getText().toString());
        title.setText("COFFEE");
        input.findViewById(R.id.btnPositive).performClick();
        // Saving the dialog updates row 1 instead of adding a new row.
        assertEquals("COFFEE", entry(1).getTitle());

        MyApplication.getInstance().unregisterSmsReceiver();
        Screens.idle();
        receiveSms(card("\uc2b9\uc778", "CAFE"));
        // With the receiver unregistered, the same text creates no row 2.
        assertNull(entry(2));
    }

    @Test
    public void withAHoldSelectedTheEntryIsSavedOnTheServer() {
        String uid = ServerStandIn.newUid();
        HoldData hold = ServerStandIn.newUser(uid);
        HoldUi.signedIn(uid, hold);
        receiveSms(card("\uc2b9\uc778", "CAFE"));
        // With a hold selected, nothing is stored locally; the entry is looked up on the server by
        // date.
        assertNull(entry(1));
        // The text carries only 03/15, so the expected date is the current year's string followed
        // by 0315.
        String date = FunctionUtil.convertYearToYearString(FunctionUtil.getToday()) + "0315";
        assertEquals("CAFE", ApiManager.requestDataSelectDate(hold.getHoldIdx(), date).get(0).getTitle());
    }

    @Test
    public void receiverReadsTypeAmountNameAndDateAndIgnoresOtherTexts() {
        receiveSms(card("\uc2b9\uc778", "STAR CAFE"));
        // The escaped type word gives type M; any other word, such as X here, gives type P.
        receiveSms(card("X", "SHOP"));
        // This text has an amount but not the card layout, so it must be ignored.
        receiveSms("Your code is 1234, 12,300\uc6d0");
        String longText = card("\uc2b9\uc778", "MART");
        // Both halves must become one entry, the third row.
        receiveSms(longText.substring(0, 40), longText.substring(40));   // a two-part message
        String date = FunctionUtil.convertYearToYearString(FunctionUtil.getToday()) + "0315";
        // 12,300 is read as 12300, and every entry gets the same default category.
        String[] expected = {"STAR CAFE|12300|" + date + "|M|" + "\uae30\ud0c0", "SHOP|12300|" + date + "|P|\uae30\ud0c0",
                "MART|12300|" + date + "|M|\uae30\ud0c0"};
        for (int i = 0; i < 3; i++) {
            HouseHoldData e = entry(i + 1);
            assertEquals(expected[i], e.getTitle() + "|" + e.getAmt() + "|" + e.getDate() + "|" + e.getType() + "|" + e.getCategory());
        }
        // No fourth row shows that the ignored text and the split parts added nothing more.
        assertNull(entry(4));
    }
}
