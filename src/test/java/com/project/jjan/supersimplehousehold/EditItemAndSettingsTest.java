/*
 * Covers the editable category and payment lists, and the settings screen. The first test adds,
 * renames, deletes and reorders categories in EditItemActivity. It checks that the input dialog's
 * spinners follow those lists, and that a move the server refuses while signed in keeps the old
 * order. The second test turns the SMS and notification switches on and off through their
 * permission steps, and checks the limits of the font size input. It also reads the message
 * dialog, whose rows come from an SMS provider defined here and from notifications stored through
 * PreferenceUtil.
 */
package com.project.jjan.supersimplehousehold;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.supersimplehousehold.activity.*;
import com.project.jjan.supersimplehousehold.adapter.EditItemListAdapter;
import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.data.NotiData;
import com.project.jjan.supersimplehousehold.network.ApiManager;
import com.project.jjan.supersimplehousehold.receiver.SmsParsingReceiver;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class EditItemAndSettingsTest {

    /** The SMS inbox; its columns are found by name, in whatever order a phone gives them. */
    public static class Inbox extends ContentProvider {
        /**
         * Returns one fixed SMS row for any query. The columns come in a different order from the
         * one the app reads them in, which checks that they are looked up by name.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"body", "date", "address"});
            // The date is in epoch milliseconds.
            cursor.addRow(new Object[]{"card 10,000", 1700000000000L, "15881234"});
            return cursor;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void freshBook() {
        Screens.reset();
    }

    /**
     * Joins every spinner item, each followed by a comma, so an empty first item shows as a
     * leading comma.
     */
    private static String spinner(Dialog dialog, int id) {
        Spinner spinner = dialog.findViewById(id);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) out.append(spinner.getItemAtPosition(i)).append(',');
        return out.toString();
    }

    private static void menu(RecyclerView list, int row, int item) {
        Book.row(list, row).performClick();
        // Clicking a row opens an item menu. In these tests item 0 edits the row and item 1
        // deletes it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static void enter(String name) {
        Dialog dialog = Screens.latestDialog();
        ((EditText) dialog.findViewById(R.id.etContent)).setText(name);
        // The text dialog's positive button submits the name.
        Book.save(dialog);
    }

    @Test
    public void editListsAddRenameDeleteAndReorderAndTheInputDialogFollows() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // layoutContent opens the category list in EditItemActivity.
        settings.findViewById(R.id.layoutContent).performClick();
        EditItemActivity edit = Robolectric.buildActivity(EditItemActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView list = edit.findViewById(R.id.rvList);
        edit.findViewById(R.id.fabAdd).performClick();
        // An empty name and a name already in the list are each refused with a toast, and the
        // dialog stays open.
        enter("");
        assertEquals("내용을 입력해주세요!", Screens.toast());
        enter("식비");
        assertEquals("동일한 이름의 항목이 있습니다!", Screens.toast());
        assertTrue(Screens.latestDialog().isShowing());
        enter("간식");
        // Row 1's edit dialog starts with the row's current name, which is then replaced.
        menu(list, 1, 0);
        assertEquals("식비", Book.text(Screens.latestDialog(), R.id.etContent));
        enter("외식");
        menu(list, 2, 1);
        Book.save(Screens.latestDialog());
        ((EditItemListAdapter) list.getAdapter()).onItemMove(0, 1);
        assertEquals(Arrays.asList("외식", "생활비", "차량유지비", "쇼핑비", "유흥비", "교육비", "병원비", "기타", "간식"),
                Book.db().selectCategoryNameList());

        MainActivity main = Screens.startMain().get();
        Book.click(Book.pages(main).getCalendarTabFragment().getView(), R.id.fabAdd);
        Dialog input = Screens.latestDialog();
        // A new input dialog lists the categories in the stored order.
        assertEquals("외식,생활비,차량유지비,쇼핑비,유흥비,교육비,병원비,기타,간식,", spinner(input, R.id.spinCategory));
        // The edit button beside the payment spinner closes the dialog and starts EditItemActivity
        // for the payment list.
        input.findViewById(R.id.btnExpendEdit).performClick();
        assertFalse(input.isShowing());
        edit = Robolectric.buildActivity(EditItemActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = edit.findViewById(R.id.rvList);
        menu(list, 1, 0);
        enter("체크카드");
        Book.click(Book.pages(main).getCalendarTabFragment().getView(), R.id.fabAdd);
        // The renamed payment shows up in the next dialog, after an empty first entry.
        assertEquals(",현금,체크카드,", spinner(Screens.latestDialog(), R.id.spinExpend));

        // signedIn makes the list send its changes to the server for this hold.
        String uid = ServerStandIn.newUid();   // online: a move the server refuses keeps the order
        HoldData hold = ServerStandIn.newUser(uid);
        HoldUi.signedIn(uid, hold);
        // An isExpend of false opens the category list.
        list = Robolectric.buildActivity(EditItemActivity.class, new Intent().putExtra("isExpend", false)).setup().get().findViewById(R.id.rvList);
        // The category is deleted on the server after the list has loaded, so the server refuses
        // the move. The toast shows and row 0 keeps its old name.
        ApiManager.requestCategoryDelete(hold.getHoldIdx(), "식비");   // another member deletes it meanwhile
        ((EditItemListAdapter) list.getAdapter()).onItemMove(0, 1);
        assertEquals("순서 교체 도중 오류가 발생했습니다.", Screens.toast());
        assertEquals("생활비", Book.text(Book.row(list, 0), R.id.tvContent));
    }

    private static void fontSize(SettingActivity settings, String size) {
        settings.findViewById(R.id.layoutFontSize).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) Screens.latestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(size);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    @Test
    public void settingsSwitchesFontSizeAndMessageDialog() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Switch sms = settings.findViewById(R.id.swcSms), push = settings.findViewById(R.id.swcPush);
        // Turning on the SMS switch first shows a dialog, then asks for permissions. An int array
        // of zeros means every permission is PERMISSION_GRANTED, so the setting is saved and
        // SmsParsingReceiver is registered.
        sms.setChecked(true);
        Book.save(Screens.latestDialog());
        settings.onRequestPermissionsResult(1, shadowOf(settings).getLastRequestedPermission().requestedPermissions, new int[2]);
        assertTrue(PreferenceUtil.isSmsAuto(settings));
        assertTrue(app.getRegisteredReceivers().get(0).getBroadcastReceiver() instanceof SmsParsingReceiver);
        // Turning the switch off clears the setting and unregisters the receiver.
        sms.setChecked(false);
        Screens.idle();
        assertFalse(PreferenceUtil.isSmsAuto(settings));
        assertTrue(app.getRegisteredReceivers().isEmpty());

        push.setChecked(true);
        Book.save(Screens.latestDialog());
        // Notification access is granted by writing the listener into secure settings before the
        // result comes back. On return the setting is saved and the switch stays on.
        Intent access = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", access.getAction());
        Settings.Secure.putString(settings.getContentResolver(), "enabled_notification_listeners",
                settings.getPackageName() + "/.service.NotiListenerService");
        shadowOf(settings).receiveResult(access, Activity.RESULT_CANCELED, null);
        assertTrue(PreferenceUtil.isPushAuto(settings) && push.isChecked());

        // An empty input and 21 are refused, and 20 is accepted as the largest size.
        fontSize(settings, "");
        assertEquals("값이 입력되지 않았습니다.", Screens.toast());
        fontSize(settings, "21");
        assertEquals("1~20 사이의 수를 입력해주세요.", Screens.toast());
        fontSize(settings, "20");
        assertEquals(20f, PreferenceUtil.getFontSize(settings), 0);

        // The inbox provider is registered under the sms authority so the message dialog reads its
        // row.
        Robolectric.setupContentProvider(Inbox.class, "sms");
        PreferenceUtil.setNotiList(settings, Collections.singletonList(new NotiData("com.bank", "Bank", "2026/01/02 10:00", "t", "push 5,000")));
        // Both SMS permissions are granted so the dialog is able to query the inbox.
        app.grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        settings.findViewById(R.id.layoutPolice).performClick();
        Dialog messages = Screens.latestDialog();
        RecyclerView list = messages.findViewById(R.id.rvMessageList);
        assertEquals("card 10,000|", Book.rows(list, R.id.tvText));
        // Tapping a message starts a chooser. The intent it wraps carries the message text,
        // including the sender's address.
        Book.row(list, 0).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Address:15881234"));
        // A long click copies the message body to the clipboard.
        Book.row(list, 0).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("card 10,000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ((RadioGroup) messages.findViewById(R.id.rgMessage)).getChildAt(1).performClick();
        assertEquals("Bank - 2026/01/02 10:00 push 5,000|", Book.rows(list, R.id.tvPackageLabel, R.id.tvText));
    }
}
