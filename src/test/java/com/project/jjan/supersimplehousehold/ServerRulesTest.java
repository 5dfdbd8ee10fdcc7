package com.project.jjan.supersimplehousehold;

import static com.project.jjan.supersimplehousehold.network.ApiManager.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.data.HouseHoldData;
import com.project.jjan.supersimplehousehold.data.PieChartData;
import com.project.jjan.supersimplehousehold.sqlite.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules of the household API server that the app's callers rely on, through ApiManager. */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {

    static {
        ServerStandIn.start();
    }

    static String newUid() {
        return "r" + System.nanoTime();
    }

    /** A user and the own hold hold_create makes, as the app's sign-up does. */
    static HoldData newUser(String uid) {
        requestUserCreate(uid, uid + "nick", uid + "@mail.example");
        return requestHoldCreate(uid + " book", uid);
    }

    static HouseHoldData entry(String category, String expend, String title, String date, String type, long amt) {
        return new HouseHoldData(-1, category, expend, title, date, type, amt, 0, false);
    }

    private static String sums(List<PieChartData> list) {
        StringBuilder out = new StringBuilder();
        for (PieChartData d : list) out.append(d.getEntryName()).append('=').append(d.getAmt()).append(' ');
        return out.toString().trim();
    }

    private static String titles(List<HouseHoldData> list) {
        StringBuilder out = new StringBuilder();
        for (HouseHoldData d : list) out.append(d.getTitle()).append(' ');
        return out.toString().trim();
    }

    @Test
    public void holdsMembersAndInvites() {
        String a = newUid(), b = newUid();
        HoldData own = newUser(a), other = newUser(b);
        assertEquals(a, own.getLeader());
        assertEquals(own.getHoldIdx(), requestUserLogin(a).getHoldIdx());
        assertNull(requestUserLogin(newUid()));
        assertEquals(0, requestHoldPersonCount(own.getHoldIdx(), a));
        assertTrue(requestHoldExists(own.getHoldIdx(), a));
        assertFalse(requestHoldExists(other.getHoldIdx(), a));
        assertFalse(requestHoldExists(-5, a));
        assertTrue(requestHoldList(a).isEmpty());

        int key = requestInviteKey(other.getHoldIdx());
        assertNull(requestInviteJoin(key + 1, a));
        assertEquals(other.getHoldIdx(), requestInviteJoin(key, a).getHoldIdx());
        assertNull(requestInviteJoin(key, a));
        assertEquals(1, requestHoldPersonCount(other.getHoldIdx(), b));
        assertEquals(1, requestHoldList(a).size());
        assertEquals(b, requestPersonList(other.getHoldIdx()).get(0).getUid());
        assertTrue(requestHoldExists(other.getHoldIdx(), a));

        assertTrue(requestHoldTitleEdit(own.getHoldIdx(), "renamed"));
        assertEquals("renamed", requestUserLogin(a).getHoldTitle());
        assertTrue(requestUserNickNameEdit(a, "nick2"));
        assertEquals("nick2", requestPersonList(other.getHoldIdx()).get(1).getNickName());
        assertTrue(requestHoldOut(other.getHoldIdx(), a));
        assertFalse(requestHoldExists(other.getHoldIdx(), a));
        assertTrue(requestHoldList(a).isEmpty());
    }

    @Test
    public void newHoldStartsLikeANewLocalBookAndUpdatesFollowOriName() {
        String a = newUid();
        int hold = newUser(a).getHoldIdx();
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        assertEquals(db.selectCategoryNameList(), requestCategoryNameList(hold));
        assertEquals(db.selectExpendNameList(), requestExpendNameList(hold));

        assertTrue(requestCategoryInsert(hold, "pets", 9, a));
        assertFalse(requestCategoryInsert(hold, "x", 10, newUid()));
        assertTrue(requestCategoryUpdate(hold, "식비", 0, "식비"));   // a drag: both swap sorts
        assertTrue(requestCategoryUpdate(hold, "생활비", 1, "생활비"));
        assertTrue(requestCategoryUpdate(hold, "animals", 9, "pets"));
        assertFalse(requestCategoryUpdate(hold, "y", 3, "missing"));
        List<String> categories = requestCategoryNameList(hold);
        assertEquals(Arrays.asList("식비", "생활비", "교통비"), categories.subList(0, 3));
        assertEquals("animals", categories.get(9));
        assertTrue(requestCategoryDelete(hold, "animals"));
        assertEquals(9, requestCategoryNameList(hold).size());

        assertTrue(requestExpendUpdate(hold, "check card", 1, "카드"));
        assertTrue(requestExpendInsert(hold, "coupon", 2, a));
        assertTrue(requestExpendDelete(hold, "현금"));
        assertEquals(Arrays.asList("check card", "coupon"), requestExpendNameList(hold));
    }

    @Test
    public void entriesAreFilteredByDateCategoryExpendAndSummedForThePie() {
        String a = newUid();
        int hold = newUser(a).getHoldIdx();
        requestDataInsert(hold, entry("식비", "카드", "lunch", "20240131", "M", 100), a);
        requestDataInsert(hold, entry("식비", "현금", "lunch", "20240201", "M", 50), a);
        long bus = requestDataInsert(hold, entry("교통비", "카드", "bus", "20240201", "M", 30), a);
        requestDataInsert(hold, entry("교통비", "카드", "lunch", "20240215", "M", 5), a);
        requestDataInsert(hold, entry("기타", "현금", "pay", "20240229", "P", 1000), a);
        long later = requestDataInsert(hold, entry("기타", "현금", "later", "20250201", "M", 7), a);
        assertEquals(-1, requestDataInsert(hold, entry("기타", "", "x", "20240201", "M", 1), newUid()));

        assertEquals("lunch lunch bus", titles(requestDataSelectDiff(hold, "20240131", "20240201")));
        assertEquals("lunch bus", titles(requestDataSelectDate(hold, "20240201")));
        assertEquals(4, requestDataSelectMonth(hold, "202402").size());
        assertEquals(5, requestDataSelectYear(hold, "2024").size());
        assertEquals(4, requestDataSelectMonthCategory(hold, "202402", "전체").size());
        assertEquals("bus lunch", titles(requestDataSelectMonthCategory(hold, "202402", "교통비")));
        assertEquals("lunch pay", titles(requestDataSelectMonthExpend(hold, "202402", "현금")));
        assertEquals(4, requestDataSelectMonthExpend(hold, "202402", "전체").size());

        assertEquals("교통비=35 식비=50", sums(requestDataSelectPieChartCategory(hold, "202402", "M")));
        assertEquals("기타=1000", sums(requestDataSelectPieChartCategory(hold, "202402", "P")));
        assertEquals("카드=35 현금=50", sums(requestDataSelectPieChartExpend(hold, "202402", "M")));
        assertEquals("bus=30 lunch=55", sums(requestDataSelectPieChartTitle(hold, "202402", "M")));

        HouseHoldData changed = requestDataSelectIdx(bus);
        changed.setAmt(33);
        assertTrue(requestDataUpdate(hold, changed));
        assertEquals(33, requestDataSelectIdx(bus).getAmt());
        assertFalse(requestDataUpdate(newUser(newUid()).getHoldIdx(), changed));
        assertTrue(requestDataDelete(hold, later));
        assertFalse(requestDataDelete(hold, later));
        assertTrue(requestDataSelectYear(hold, "2025").isEmpty());
    }

    @Test
    public void uploadTakesTheLocalBookAndDownloadGivesItBack() {
        String a = newUid();
        int hold = newUser(a).getHoldIdx();
        requestDataInsert(hold, entry("식비", "카드", "old", "20240301", "M", 9), a);
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertCategory("pets", 9);
        db.insertHouseHold(entry("pets", "카드", "food", "20240302", "M", 40));
        db.insertHouseHold(entry("기타", "현금", "pay", "20240303", "P", 500));
        String book = db.selectHouseHoldAll();

        assertFalse(requestHoldUpload(newUid(), hold, book));
        assertTrue(requestHoldUpload(a, hold, book));
        assertEquals("food pay", titles(requestDataSelectMonth(hold, "202403")));
        assertEquals(db.selectCategoryNameList(), requestCategoryNameList(hold));

        requestDataInsert(hold, entry("pets", "현금", "vet", "20240304", "M", 70), a);
        db.deleteCategory("pets");
        db.insertHouseHold(entry("기타", "", "phone only", "20240305", "M", 1));
        db.insertAllData(requestHoldDownload(hold));
        assertEquals("food pay vet", titles(db.selectHouseHoldListWhereMonth("202403")));
        assertEquals(requestCategoryNameList(hold), db.selectCategoryNameList());
        assertEquals(new ArrayList<>(requestExpendNameList(hold)), db.selectExpendNameList());
    }
}
