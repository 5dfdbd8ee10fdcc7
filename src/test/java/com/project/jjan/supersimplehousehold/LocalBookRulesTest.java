/*
 * Checks DBHelper queries and updates, CalendarAdapter's month grid and sums,
 * StatCategoryListAdapter's grouping and InputDialog's formatting on small data built inside each
 * test. Screens.reset gives each test a fresh database. Book.add writes rows straight to the
 * database, while entry builds unsaved HouseHoldData with the title fixed to t for the adapter
 * test. titles and sums flatten query results into one string for a single assertion.
 */
package com.project.jjan.supersimplehousehold;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.supersimplehousehold.activity.MainActivity;
import com.project.jjan.supersimplehousehold.adapter.*;
import com.project.jjan.supersimplehousehold.data.*;
import com.project.jjan.supersimplehousehold.dialog.InputDialog;
import com.project.jjan.supersimplehousehold.sqlite.DBHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LocalBookRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshBook() {
        Screens.reset();
    }

    /**
     * The title is fixed because the adapter groups by category or expend, never by title.
     */
    private static HouseHoldData entry(String date, String type, String category, String expend, long amt) {
        return Book.entry(date, type, category, expend, "t", amt);
    }

    private static String titles(List<HouseHoldData> list) {
        return list.stream().map(HouseHoldData::getTitle).collect(Collectors.joining(" "));
    }

    private static String sums(List<PieChartData> list) {
        return list.stream().map(data -> data.getEntryName() + "=" + data.getAmt()).collect(Collectors.joining(" "));
    }

    @Test
    public void queriesMatchDatePrefixRangeAndAllWithSortValues() {
        DBHelper db = Book.db();
        // Read on the empty database: 0 for a day with no rows and -1 for a month and category
        // with none.
        assertEquals(0, db.selectDayViewSort("20240301"));
        assertEquals(-1, db.selectCategorySort("202403", "식비"));
        Book.add("20240229", "M", "식비", "현금", "feb", 1);
        Book.add("20240301", "M", "식비", "카드", "a", 2);
        Book.add("20240301", "P", "기타", "현금", "b", 3);
        Book.add("20240315", "M", "교통비", "카드", "c", 4);
        Book.add("20240401", "M", "식비", "현금", "apr", 5);
        Book.add("20250301", "M", "식비", "현금", "next", 6);
        // The date query matches the whole day, so February 29 and other March days drop out.
        assertEquals("a b", titles(db.selectHouseHoldListWhereDate("20240301")));
        assertEquals("a b c", titles(db.selectHouseHoldListWhereMonth("202403")));
        // The year query spans February and April but not next year's row.
        assertEquals("feb a b c apr", titles(db.selectHouseHoldListWhereYear("2024")));
        // Both ends of the range are inclusive, so feb and apr are kept.
        assertEquals("feb a b c apr", titles(db.selectHouseHoldListWhereDiff("20240229", "20240401")));
        // 전체 returns the whole month but in b a c order, not insertion order.
        assertEquals("b a c", titles(db.selectHouseHoldListWhereMonthCategory("202403", "전체")));
        assertEquals("a", titles(db.selectHouseHoldListWhereMonthCategory("202403", "식비")));
        assertEquals("a c", titles(db.selectHouseHoldListWhereMonthExpend("202403", "카드")));
        assertEquals("a b c", titles(db.selectHouseHoldListWhereMonthExpend("202403", "전체")));
        // After two rows land on March 1 the day value is 1, and a 식비 row in March moves the
        // category value from -1 to 0.
        assertEquals(1, db.selectDayViewSort("20240301"));
        assertEquals(0, db.selectCategorySort("202403", "식비"));
        // Titles across every year in sorted order, with an empty title first; next is kept
        // because no date filter applies.
        assertEquals(Arrays.asList("", "a", "apr", "b", "c", "feb", "next"), db.selectAllTitleList());
    }

    @Test
    public void pieSumsGroupByTypeAndListUpdatesRenameOrReorder() {
        DBHelper db = Book.db();
        Book.add("20240301", "M", "식비", "카드", "lunch", 1000);
        Book.add("20240302", "M", "식비", "현금", "lunch", 500);
        Book.add("20240303", "M", "교통비", "카드", "bus", 200);
        Book.add("20240303", "P", "기타", "현금", "pay", 9000);
        Book.add("20240401", "M", "식비", "카드", "lunch", 7);
        // 식비 sums 1,000 + 500 = 1,500; the April 7 is outside the month.
        assertEquals("교통비=200 식비=1500", sums(db.selectPieChartListWhereMonthTypeGroupCategory("202403", "M")));
        assertEquals("기타=9000", sums(db.selectPieChartListWhereMonthTypeGroupCategory("202403", "P")));
        // 카드 holds 1,000 + 200 = 1,200.
        assertEquals("카드=1200 현금=500", sums(db.selectPieChartListWhereMonthTypeGroupExpend("202403", "M")));
        assertEquals("bus=200 lunch=1500", sums(db.selectPieChartListWhereMonthTypeGroupTitle("202403", "M")));

        db.updateCategory("외식", 9, "식비");
        db.updateCategory("생활비", 10, "생활비");
        db.updateExpend("현금", 5, "현금");
        // Going by this list, the first call leaves 식비 out and places 외식 after 기타, and 생활비 ends
        // last.
        assertEquals(Arrays.asList("교통비", "차량유지비", "쇼핑비", "유흥비", "교육비", "병원비", "기타", "외식", "생활비"),
                db.selectCategoryNameList());
        assertEquals(Arrays.asList("카드", "현금"), db.selectExpendNameList());
    }

    @Test
    public void calendarGridStartsOnTheSundayBeforeTheFirstAndWeekSumsCountOnlyThisMonth() {
        // February 2024 begins on a Thursday; the rows straddle the month on both sides to test
        // which ones count.
        for (String row : new String[]{"20240128 M 100", "20240201 M 1000", "20240203 P 500", "20240204 M 50",
                "20240229 P 20", "20240301 P 7"}) {
            String[] f = row.split(" ");
            // Category and expend are empty because only date, type and amount matter for the
            // grid.
            Book.add(f[0], f[1], "", "", "t", Long.parseLong(f[2]));
        }
        MainActivity main = Screens.startMain().get();
        Book.pickMonth(main.findViewById(R.id.btnDate), "202402");
        Screens.idle();
        CalendarAdapter grid = (CalendarAdapter) ((RecyclerView) main.findViewById(R.id.rvCalendar)).getAdapter();
        // The grid begins on the Sunday before the 1st, January 28, and runs six weeks to March 9;
        // February 2 is the sixth cell, id 5.
        assertEquals("20240128 20240309 5", grid.getStartDateString() + " " + grid.getEndDateString() + " " + grid.getItemId("20240202"));
        // Only February counts: minus 1,000 + 50 = 1,050, plus 500 + 20 = 520, while January 28
        // and March 1 fall outside.
        assertEquals(1050, grid.getSumMinusAmtThisMonth());
        assertEquals(520, grid.getSumPlusAmtThisMonth());
        // The week from January 28 holds 1,000 and 500, the next week 50, and the week from
        // February 25 holds 20.
        assertEquals("[1000, 50, 0, 0, 0, 0]", Arrays.toString(grid.getSumWeekMinusAmtThisMonth()));
        assertEquals("[500, 0, 0, 0, 20, 0]", Arrays.toString(grid.getSumWeekPlusAmtThisMonth()));
        // An out-of-month cell still shows its own day's amount.
        assertEquals("-100", Book.text(Book.cell(main, "20240128"), R.id.tvMinusAmt));
    }

    /**
     * A detached RecyclerView with a linear layout manager is enough for Book.rows to lay out and
     * read the adapter's rows.
     */
    private String rows(StatCategoryListAdapter adapter) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        return Book.rows(list, R.id.tvNo, R.id.tvContent, R.id.tvSumAmt);
    }

    @Test
    public void statCategoryListGroupsEmptyNamesAndRanksByNetAmount() {
        ArrayList<HouseHoldData> data = new ArrayList<>(Arrays.asList(entry("1", "M", "식비", "카드", 3000),
                entry("1", "P", "식비", "카드", 1000), entry("1", "M", "", "", 500), entry("1", "M", "교통비", "현금", 200),
                entry("1", "P", "기타", "현금", 9000)));
        // Each adapter gets its own list, so the two do not share one ArrayList.
        StatCategoryListAdapter byCategory = new StatCategoryListAdapter(context, new ArrayList<>(data), false);
        // Net per category: 식비 -3,000 + 1,000 = -2,000, the empty category is labelled 비었음, and
        // ranking runs from most negative to most positive.
        assertEquals("1 식비 -2,000|2 비었음 -500|3 교통비 -200|4 기타 9,000|", rows(byCategory));
        // With true, grouping is by expend: card -2,000, empty -500, cash 9,000 - 200 = 8,800.
        assertEquals("1 카드 -2,000|2 비었음 -500|3 현금 8,800|", rows(new StatCategoryListAdapter(context, data, true)));
        // The sum over all rows is -3,000 + 1,000 - 500 - 200 + 9,000 = 6,300.
        assertEquals(6300, byCategory.getSumAmt());
    }

    @Test
    public void inputDialogShowsAndReadsBackAnEntryWithGroupedAmounts() {
        MainActivity main = Screens.startMain().get();
        // The category name is one the category list lacks; the read-back below shows what the
        // dialog substitutes.
        HouseHoldData data = new HouseHoldData(7, "없는이름", "카드", "pay", "20240305", "P", 1234567, 2, false);
        InputDialog dialog = new InputDialog(main, data);
        dialog.show();
        // Amounts display with thousands separators, dates with slashes, and type P checks the
        // plus radio.
        assertEquals("1,234,567", Book.text(dialog, R.id.etAmt));
        assertEquals("2024/03/05", Book.text(dialog, R.id.btnDate));
        assertTrue(((RadioButton) dialog.findViewById(R.id.rbPlus)).isChecked());

        View amount = dialog.findViewById(R.id.etAmt);
        amount.requestFocus();
        ((EditText) amount).setText("2500");
        // Moving focus away from the amount field triggers regrouping of the typed 2500.
        dialog.findViewById(R.id.actvTitle).requestFocus();
        assertEquals("2,500", Book.text(dialog, R.id.etAmt));
        dialog.findViewById(R.id.rbMinus).performClick();
        HouseHoldData read = dialog.getHouseHoldData();
        // Going by the assertion, the unknown category comes back as 생활비, the minus radio makes
        // the type M, and the grouped text parses back to 2500.
        assertEquals("생활비 카드 M 2500 20240305", read.getCategory() + " " + read.getExpend() + " " + read.getType() + " "
                + read.getAmt() + " " + read.getDate());
    }
}
