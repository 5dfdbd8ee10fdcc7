package com.project.jjan.supersimplehousehold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.supersimplehousehold.activity.HoldEditActivity;
import com.project.jjan.supersimplehousehold.activity.MainActivity;
import com.project.jjan.supersimplehousehold.activity.PersonEditActivity;
import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.project.jjan.supersimplehousehold.network.ApiManager.*;

/** Job 14: the hold list and the member list, and the fall back to the own hold on resume. */
@RunWith(RobolectricTestRunner.class)
public class SharedHoldTest {

    @Before
    public void setUp() {
        Screens.reset();
    }

    private static String text(Activity activity, int id) {
        // Searches the window's decor view, so any view in the activity's layout can be read.
        return Book.text(activity.getWindow().getDecorView(), id);
    }

    /** Opens the header button's screen as MainActivity starts it; waits for its list. */
    private static <T extends Activity> T open(MainActivity main, int button, Class<T> screen, int list, int rows) {
        main.findViewById(button).performClick();
        // performClick only records the start, so the intent is taken from the shadow and the
        // activity is built from it.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView rv = activity.findViewById(list);
        // The list fills in only after its server data arrives, so the helper waits until an
        // adapter exists and holds exactly rows items.
        Screens.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        return activity;
    }

    @Test
    public void holdListJoinsByCodeSelectsRenamesAndLeavesAndResumeFallsBackToTheOwnHold() {
        String a = ServerStandIn.newUid(), b = ServerStandIn.newUid();
        HoldData own = ServerStandIn.newUser(a), other = ServerStandIn.newUser(b);
        // This is the key for b's hold; key + 1 is used below as a code that should be refused.
        int key = requestInviteKey(other.getHoldIdx());
        HoldUi.signedIn(a, own);
        MainActivity main = Screens.startMain().get();

        // At first a's list shows one row, its own hold.
        HoldEditActivity holds = open(main, R.id.btnHoldChange, HoldEditActivity.class, R.id.rvHoldList, 1);
        RecyclerView list = holds.findViewById(R.id.rvHoldList);
        Button join = HoldUi.find(holds.findViewById(android.R.id.content), Button.class);
        join.performClick();
        // The refusal toast is expected for key + 1; then the real key is entered on a second
        // click.
        HoldUi.answer(String.valueOf(key + 1));
        Screens.waitUntil(() -> "이미 참가했거나 참가할 수 없는 가계부입니다.".equals(Screens.toast()));
        join.performClick();
        HoldUi.answer(String.valueOf(key));
        // After the join, row 0 is the own hold and row 1 is the joined hold.
        Screens.waitUntil(() -> list.getAdapter().getItemCount() == 2);

        HoldUi.rowMenu(list, 1, 0);   // select the joined hold
        // The selected hold is kept in the preferences, where the test reads it back.
        assertEquals(other.getHoldIdx(), PreferenceUtil.getSelectedHold(main).getHoldIdx());
        HoldUi.rowMenu(list, 0, 1);   // rename the own hold
        HoldUi.answer("Home");
        Screens.waitUntil(() -> "제목이 변경되었습니다.".equals(Screens.toast()));
        // Logging in as a again reads the own hold's title from the server.
        assertEquals("Home", requestUserLogin(a).getHoldTitle());
        HoldUi.rowMenu(list, 1, 1);   // leave the joined hold
        HoldUi.confirm();
        Screens.waitUntil(() -> Screens.toast().endsWith("(이)가 제거되었습니다."));
        assertEquals(1, list.getAdapter().getItemCount());
        // Leaving the selected hold makes the own hold selected again.
        assertEquals(own.getHoldIdx(), PreferenceUtil.getSelectedHold(main).getHoldIdx());
        // The list of holds a has joined excludes its own hold, so it is empty again.
        assertTrue(requestHoldList(a).isEmpty());
        // The cancelled result is delivered to main as if the hold screen had closed, and the
        // header then shows the new title.
        shadowOf(main).receiveResult(holds.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals("Home", text(main, R.id.tvHoldTitle));

        // The same key still admits a, and the preferences point at b's hold again, but then a is
        // removed from it on the server.
        requestInviteJoin(key, a);   // selected again, then the leader removes the member
        PreferenceUtil.setSelectedHold(main, other);
        requestHoldOut(other.getHoldIdx(), a);
        // A fresh MainActivity finds a no longer in the selected hold and switches back to the own
        // hold.
        MainActivity again = Screens.startMain().get();
        assertEquals(own.getHoldIdx(), PreferenceUtil.getSelectedHold(again).getHoldIdx());
        assertEquals("Home", text(again, R.id.tvHoldTitle));
        // The member line is built from a's nickname, which newUser set as uid plus nick.
        Screens.waitUntil(() -> text(again, R.id.tvPersonNumber).equals(a + "nick 외 0명"));
    }

    @Test
    public void memberListGivesTheLeaderTheInviteCodeRenamesAndRemovesAMember() throws InterruptedException {
        String a = ServerStandIn.newUid(), b = ServerStandIn.newUid();
        HoldData own = ServerStandIn.newUser(a);
        ServerStandIn.newUser(b);
        // b joins a's hold, so the member list has two rows.
        requestInviteJoin(requestInviteKey(own.getHoldIdx()), b);

        // Signing in as b while a's hold is selected makes the user a member, not the leader.
        HoldUi.signedIn(b, own);   // a member, not the leader: no invite code
        MainActivity main = Screens.startMain().get();
        PersonEditActivity people = open(main, R.id.btnPersonChange, PersonEditActivity.class, R.id.rvPersonList, 2);
        HoldUi.find(people.findViewById(android.R.id.content), Button.class).performClick();
        // The leader-only toast is read without waiting, so it appears during the click.
        assertEquals("가계부 주인만 구성원을 초대할 수 있습니다.", Screens.toast());

        HoldUi.signedIn(a, own);
        people = open(main, R.id.btnPersonChange, PersonEditActivity.class, R.id.rvPersonList, 2);
        RecyclerView list = people.findViewById(R.id.rvPersonList);
        HoldUi.find(people.findViewById(android.R.id.content), Button.class).performClick();
        // The dialog must show the same key the server gives for the hold.
        String code = String.valueOf(requestInviteKey(own.getHoldIdx()));
        Screens.waitUntil(() -> HoldUi.shows(Screens.latestDialog().getWindow().getDecorView(), code));

        // Row 0 is a's own row, where item 0 changes the nickname.
        HoldUi.rowMenu(list, 0, 0);   // own row: nickname
        HoldUi.answer("Lee");
        Screens.waitUntil(() -> "닉네임이 변경되었습니다.".equals(Screens.toast()));
        assertEquals("Lee", PreferenceUtil.getMyInfo(main).getNickname());
        // a is first in the server's member list.
        assertEquals("Lee", requestPersonList(own.getHoldIdx()).get(0).getNickName());
        HoldUi.rowMenu(list, 1, 0);   // the member's row: remove
        ((AlertDialog) Screens.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running one queued task lets the confirm button's listener start the removal request.
        shadowOf(Looper.getMainLooper()).runOneTask();   // the button's listener starts the request
        Thread.sleep(500);
        // After 500 ms the row is still there, because the removal reaches the list only through
        // the main looper, which nothing has run yet.
        assertEquals(2, list.getAdapter().getItemCount());   // the row goes on the UI thread, with the redraw
        Screens.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, requestPersonList(own.getHoldIdx()).size());
        // Once b is gone, the count the server returns for a on this hold is 0.
        assertEquals(0, requestHoldPersonCount(own.getHoldIdx(), a));
    }
}
