/*
 * Runs the account flow end to end under Robolectric. A Google sign-in result is fed to
 * SettingActivity, the nickname and sync dialogs are answered through HoldUi and Screens, and the
 * outcome is checked on the server through ApiManager, in PreferenceUtil and on MainActivity's
 * drawer. Each test starts from Screens.reset. The first test covers an empty nickname, a refused
 * sign-up, a first login, a logout and a second login. The second covers syncing the local book
 * up, then logging out with a download that fails and with one that succeeds.
 */
package com.project.jjan.supersimplehousehold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.project.jjan.supersimplehousehold.activity.MainActivity;
import com.project.jjan.supersimplehousehold.activity.SettingActivity;
import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.data.HouseHoldData;
import com.project.jjan.supersimplehousehold.data.UserData;
import com.project.jjan.supersimplehousehold.network.ApiManager;
import com.project.jjan.supersimplehousehold.sqlite.DBHelper;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 13: Google sign-in, Firebase, then the API; sync up; logout with or without download. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Runs before every test so the signed-in user and saved rows from one test cannot leak
        // into the next.
        Screens.reset();
    }

    /** Taps the login button and hands back the account chosen in Google sign-in. */
    private static void signIn(SettingActivity settings, String id) {
        // The login button starts Google sign-in for a result, so the started intent is read back
        // and the result is delivered against that same request.
        settings.findViewById(R.id.btnGoogleLogin).performClick();
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        // An OK result carries the account id and a mail address built from it, so later
        // assertions can look for the id followed by that mail suffix.
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, GoogleSignIn.newResultIntent(id, id + "@mail.example"));
        // Lets the work queued after sign-in run, such as showing the nickname dialog, before the
        // caller answers it.
        Screens.idle();
    }

    private static String userInfo(SettingActivity settings) {
        return ((TextView) settings.findViewById(R.id.tvUserInfo)).getText().toString();
    }

    @Test
    public void newUserGivesANicknameAndGetsAHoldThenLogsInAgainAfterLogout() {
        MainActivity main = Screens.startMain().get();
        // Settings is opened from the drawer for a result, and that intent is kept so the
        // RESULT_CANCELED sent back later matches this request.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_settings));
        Intent toSettings = shadowOf(main).getNextStartedActivityForResult().intent;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
        // A fresh uid keeps this account apart from users made by other tests.
        String id = ServerStandIn.newUid();

        signIn(settings, id);
        // An empty nickname aborts the login: a toast asks for a new login, Firebase is signed out
        // and no user exists on the server.
        HoldUi.answer("");
        assertEquals("닉네임이 입력되지 않았습니다.\n다시 로그인 해주세요.", Screens.toast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(ApiManager.requestUserLogin(id));
        // A second account signs in with Google, but a user with its uid is created on the server
        // before the nickname is answered.
        String taken = ServerStandIn.newUid();
        signIn(settings, taken);
        ApiManager.requestUserCreate(taken, "Lee", "");   // meanwhile: the server refuses the sign-up
        HoldUi.answer("Kim");
        assertEquals("계정 생성 도중 오류가 발생했습니다.\n다시 로그인 해주세요.", Screens.toast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        signIn(settings, id);
        HoldUi.answer("Kim");
        // The negative button of the sync dialog skips uploading the local book.
        Screens.latestDialog().findViewById(R.id.btnNegative).performClick();   // no sync
        UserData user = ApiManager.requestUserLogin(id);
        // A new user gets a hold whose title is built from the nickname, and that hold becomes the
        // selected one.
        assertEquals("Kim의 가계부", user.getHoldTitle());
        assertEquals(user.getHoldIdx(), PreferenceUtil.getSelectedHold(main).getHoldIdx());
        assertTrue(userInfo(settings).startsWith(id + "@mail.example\nKim\nKim의 가계부"));

        // Returning from settings makes MainActivity refresh its drawer header from the stored
        // user and hold.
        shadowOf(main).receiveResult(toSettings, Activity.RESULT_CANCELED, null);
        assertEquals("Kim (" + id + "@mail.example)", ((TextView) main.findViewById(R.id.tvMyInfo)).getText().toString());
        assertEquals("Kim의 가계부", ((TextView) main.findViewById(R.id.tvHoldTitle)).getText().toString());
        TextView count = main.findViewById(R.id.tvPersonNumber);
        // The member count arrives through a request, so the test polls for it. With one member
        // the hold shows 0 others.
        Screens.waitUntil(() -> count.getText().toString().equals("Kim 외 0명"));

        // While signed in, the same button logs out. The negative answer skips downloading the
        // server book, and the stored user and hold are cleared.
        settings.findViewById(R.id.btnGoogleLogin).performClick();   // logout, no download
        Screens.latestDialog().findViewById(R.id.btnNegative).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(PreferenceUtil.getMyInfo(main));
        assertNull(PreferenceUtil.getSelectedHold(main));

        // The server already has this user, so the stored hold and nickname are restored without
        // asking again.
        signIn(settings, id);   // an existing user: no nickname asked
        Screens.latestDialog().findViewById(R.id.btnNegative).performClick();
        assertEquals(user.getHoldIdx(), PreferenceUtil.getSelectedHold(main).getHoldIdx());
        assertEquals("Kim", PreferenceUtil.getMyInfo(main).getNickname());
        assertTrue(userInfo(settings).startsWith(id + "@mail.example\nKim\n"));
    }

    @Test
    public void syncUpThenLogoutWithDownloadReplacesThePhonesBook() {
        DBHelper db = DBHelper.getInstance(Screens.startMain().get());
        // One local row exists before login so the sync has something to upload.
        db.insertHouseHold(Book.entry("20240510", "M", "식비", "카드", "lunch", 8000));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String id = ServerStandIn.newUid();
        signIn(settings, id);
        HoldUi.answer("Park");
        // Choosing sync uploads the local book to the new hold, and the May row then comes back
        // from the server for month 202405.
        Screens.latestDialog().findViewById(R.id.btnPositive).performClick();   // sync
        Screens.waitUntil(() -> "동기화가 완료되었습니다.".equals(Screens.toast()));
        int hold = PreferenceUtil.getSelectedHold(settings).getHoldIdx();
        assertEquals("lunch", ApiManager.requestDataSelectMonth(hold, "202405").get(0).getTitle());
        // An upload from a uid that is not a member of the hold returns false.
        assertFalse(ApiManager.requestHoldUpload(ServerStandIn.newUid(), hold, db.selectHouseHoldAll()));   // refused

        // The server gains one row and the phone gains a different one, so after a download the
        // phone should hold only the server's rows.
        ApiManager.requestDataInsert(hold, Book.entry("20240511", "M", "교통비", "현금", "bus", 1200), id);
        db.insertHouseHold(Book.entry("20240512", "M", "기타", "현금", "phone only", 1));
        // A selected hold with index -1 makes the download fail. The toast shows, both local May
        // rows stay and the user stays logged in.
        PreferenceUtil.setSelectedHold(settings, new HoldData(-1, "gone", id));
        settings.findViewById(R.id.btnGoogleLogin).performClick();
        Screens.latestDialog().findViewById(R.id.btnPositive).performClick();   // a download that fails
        Screens.waitUntil(() -> "다운로드 도중 오류가 발생했습니다.".equals(Screens.toast()));
        assertEquals(2, db.selectHouseHoldListWhereMonth("202405").size());   // the phone's book is kept
        assertNotNull(PreferenceUtil.getMyInfo(settings));
        // With the real hold index back, the download succeeds, the local book is replaced and the
        // logout completes.
        PreferenceUtil.setSelectedHold(settings, new HoldData(hold, "", id));
        settings.findViewById(R.id.btnGoogleLogin).performClick();
        Screens.latestDialog().findViewById(R.id.btnPositive).performClick();   // download
        Screens.waitUntil(() -> PreferenceUtil.getMyInfo(settings) == null);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(PreferenceUtil.getSelectedHold(settings));
        StringBuilder titles = new StringBuilder();
        for (HouseHoldData d : db.selectHouseHoldListWhereMonth("202405")) titles.append(d.getTitle()).append(';');
        // The phone-only row is gone and the rows come back in the order the server returns them.
        assertEquals("lunch;bus;", titles.toString());
    }
}
