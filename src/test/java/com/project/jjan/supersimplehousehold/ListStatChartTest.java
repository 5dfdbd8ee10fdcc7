/*
 * Drives MainActivity's list, stat and chart tabs over the book that Book.seed writes, and checks
 * rows, totals and pie slices as radio buttons, spinners, page buttons and date pickers change the
 * filter. Going by the assertions, this month holds bus 200 and lunch 1,000 on a card, pay 9,000
 * as income and lunch 400 in cash, and last month holds only dinner 3,000. Each test first resets
 * static state, seeds, then starts MainActivity in that order. openTab, choose and pie give the
 * tests a tab page, a spinner choice and the chart's slices as one string.
 */
package com.project.jjan.supersimplehousehold;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.tabs.TabLayout;
import com.project.jjan.supersimplehousehold.activity.MainActivity;
import com.project.jjan.supersimplehousehold.fragment.CategoryTabFragment;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ListStatChartTest {

    /**
     * Date strings whose first six characters are year and month, as the substring calls below
     * read them, so every expectation is relative to the day the tests run.
     */
    private final String month = Book.date(0, 1), lastMonth = Book.date(-1, 1);
    private MainActivity main;

    /**
     * Reset comes first so a DBHelper singleton or Firebase session left by an earlier test cannot
     * leak in. Seeding then happens before MainActivity starts.
     */
    @Before
    public void seededBook() {
        Screens.reset();
        Book.seed();
        main = Screens.startMain().get();
    }

    /**
     * Positions 1, 2 and 3 are the list, stat and chart tabs in these tests; idling lets the
     * selected page build its view before getView is called.
     */
    private void openTab(int position) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(position).select();
        Screens.idle();
    }

    /**
     * Matches items by equals against the given text and selects every match, so a duplicate ends
     * on its last position; an unknown item changes nothing and fails only at a later assertion.
     */
    private static void choose(View tab, int spinner, String item) {
        Spinner view = tab.findViewById(spinner);
        for (int i = 0; i < view.getCount(); i++) {
            if (view.getItemAtPosition(i).equals(item)) view.setSelection(i);
        }
        // Idling delivers the spinner's selection callback so the list reloads before the next
        // assertion.
        Screens.idle();
    }

    /**
     * Each slice becomes label=value with the value cut to a long, joined by spaces; an empty data
     * set gives "", which the chart test checks for an empty month.
     */
    private static String pie(View tab) {
        return ((PieChart) tab.findViewById(R.id.pieChart)).getData().getDataSet().getEntries().stream()
                .map(entry -> entry.getLabel() + "=" + (long) entry.getValue()).collect(Collectors.joining(" "));
    }

    @Test
    public void listTabFiltersByCategoryExpendAndAllThenAddsEditsAndDeletes() {
        openTab(1);
        CategoryTabFragment fragment = Book.pages(main).getCategoryTabFragment();
        View tab = fragment.getView();
        RecyclerView list = tab.findViewById(R.id.rvCategoryViewList);
        assertEquals("bus|pay|lunch|lunch|", Book.rows(list, R.id.tvTitle));
        // 200 + 1,000 + 400 = 1,600 of expenses across the unfiltered month.
        assertEquals("-￦1,600", Book.text(tab, R.id.tvMinusAmt));
        choose(tab, R.id.spinCategory, "식비");
        // Category 식비 keeps only the two lunch rows, the card one at 1,000 and the cash one at
        // 400.
        assertEquals("lunch 식비(카드) -￦1,000|lunch 식비(현금) -￦400|", Book.rows(list, R.id.tvTitle, R.id.tvContent, R.id.tvAmt));
        Book.click(tab, R.id.rbExpend);
        // In expend mode 현금 keeps bus, pay and the 400 lunch, so the minus total is 200 + 400 =
        // 600.
        choose(tab, R.id.spinCategory, "현금");
        assertEquals("bus|pay|lunch|", Book.rows(list, R.id.tvTitle));
        assertEquals("￦9,000 -￦600", Book.text(tab, R.id.tvPlusAmt) + " " + Book.text(tab, R.id.tvMinusAmt));
        Book.click(tab, R.id.fabAdd);
        Dialog cash = Screens.latestDialog();
        // The dialog's own spinner is reached through its content view, since choose looks a
        // spinner up under a view.
        Book.fill(cash, "gum", "100");
        choose(cash.findViewById(android.R.id.content), R.id.spinExpend, "현금");
        Book.save(cash);
        assertEquals("bus|pay|lunch|gum|", Book.rows(list, R.id.tvTitle));
        Book.click(tab, R.id.btnPrevPage);
        // Stepping back one page shows last month, whose only row is dinner, and the date button
        // shows that month in slash form.
        assertEquals(Book.slash(lastMonth) + " dinner|", Book.text(tab, R.id.btnDate) + " " + Book.rows(list, R.id.tvTitle));
        Book.pickMonth(tab.findViewById(R.id.btnDate), month);
        Book.click(tab, R.id.rbCategory);
        choose(tab, R.id.spinCategory, "교통비");

        Book.click(tab, R.id.fabAdd);
        Dialog input = Screens.latestDialog();
        Book.fill(input, "taxi", "700");
        choose(input.findViewById(android.R.id.content), R.id.spinCategory, "교통비");
        Book.save(input);
        // Saving under 교통비 lists taxi after bus.
        assertEquals("bus -￦200|taxi -￦700|", Book.rows(list, R.id.tvTitle, R.id.tvAmt));
        // Tapping a row opens it for editing, so this save updates bus instead of adding a row and
        // the list stays at two rows.
        Book.row(list, 0).performClick();
        input = Screens.latestDialog();
        Book.fill(input, "bus", "250");
        Book.save(input);
        assertEquals("bus -￦250|taxi -￦700|", Book.rows(list, R.id.tvTitle, R.id.tvAmt));
        // 250 + 700 = 950 after the edit.
        assertEquals("-￦950", Book.text(tab, R.id.tvMinusAmt));

        Book.row(list, 0).performLongClick();
        // Back first leaves remove mode; the activity must not finish on that press.
        main.onBackPressed();
        assertFalse(fragment.isRemoveMode());
        assertFalse(main.isFinishing());
        // Remove mode again with row 0, then row 1 joins it; Book.save presses the confirm
        // dialog's button.
        Book.row(list, 0).performLongClick();
        Book.row(list, 1).performClick();
        Book.click(tab, R.id.fabRemove);
        Book.save(Screens.latestDialog());
        assertEquals("", Book.rows(list, R.id.tvTitle));
        // Four seeded rows plus gum and taxi make six; deleting bus and taxi leaves four in the
        // month.
        assertEquals(4, Book.db().selectHouseHoldListWhereMonth(month.substring(0, 6)).size());
    }

    @Test
    public void statTabTotalsByDateCategoryAndExpendDailyAndMonthly() {
        openTab(2);
        View tab = Book.pages(main).getStatTabFragment().getView();
        RecyclerView dates = tab.findViewById(R.id.rvStatDateList), categories = tab.findViewById(R.id.rvStatCategoryList);
        int[] dateRow = {R.id.tvDate, R.id.tvPlusAmt, R.id.tvMinusAmt, R.id.tvSumAmt};
        // Row index 2 is the 3rd of the month: pay 9,000 less lunch 1,000 and bus 200 gives 7,800.
        // A space is appended to both sides of the comparison.
        assertEquals(month.substring(2, 4) + "/" + month.substring(4, 6) + "/03 9,000 -1,200 7,800 ", Book.rows(dates, dateRow).split("\\|")[2] + " ");
        // Month totals: 9,000 - 1,600 = 7,400.
        assertEquals("￦9,000 -￦1,600 ￦7,400", Book.text(tab, R.id.tvSumPlusAmt) + " " + Book.text(tab, R.id.tvSumMinusAmt) + " " + Book.text(tab, R.id.tvTotSumAmtDate));
        Book.click(tab, R.id.btnPrevPage);
        // Last month holds only dinner 3,000.
        assertEquals("-￦3,000", Book.text(tab, R.id.tvTotSumAmtDate));
        Book.pickMonth(tab.findViewById(R.id.btnDate), month);
        assertEquals("￦7,400", Book.text(tab, R.id.tvTotSumAmtDate));
        choose(tab, R.id.spinDateType, "월별");
        // In monthly mode there is one row per month, so month number minus one indexes this
        // month's row.
        String monthRow = Book.rows(dates, dateRow).split("\\|")[Integer.parseInt(month.substring(4, 6)) - 1];
        assertEquals(Book.slash(month) + " 9,000 -1,600 7,400", monthRow);
        boolean sameYear = lastMonth.startsWith(month.substring(0, 4));
        // The yearly total adds last month only when it is in the same year: 7,400 - 3,000 =
        // 4,400; in January last month falls in the previous year and 7,400 stays.
        assertEquals(sameYear ? "￦4,400" : "￦7,400", Book.text(tab, R.id.tvTotSumAmtDate));

        Book.click(tab, R.id.rbCategory);
        int[] rankRow = {R.id.tvNo, R.id.tvContent, R.id.tvSumAmt};
        // Ranked from the largest expense to income: 식비 1,000 + 400, then 교통비, then 기타 with pay.
        assertEquals("1 식비 -1,400|2 교통비 -200|3 기타 9,000|", Book.rows(categories, rankRow));
        Book.click(tab, R.id.btnPrevPage);
        assertEquals("1 식비 -3,000|", Book.rows(categories, rankRow));
        Book.pickMonth(tab.findViewById(R.id.btnDate), month);
        assertEquals("1 식비 -1,400|2 교통비 -200|3 기타 9,000|", Book.rows(categories, rankRow));
        assertEquals("￦7,400", Book.text(tab, R.id.tvTotSumAmtCategory));
        choose(tab, R.id.spinDateType, "일별");
        Book.pickDate(tab.findViewById(R.id.btnDate), Book.date(0, 3));
        // The daily total on the 3rd is again 7,800.
        assertEquals("￦7,800", Book.text(tab, R.id.tvTotSumAmtCategory));
        Book.click(tab, R.id.btnNextPage);
        Book.click(tab, R.id.btnNextPage);
        // Two pages forward from the 3rd is the 5th, where only the 400 lunch falls.
        assertEquals("1 식비 -400|", Book.rows(categories, rankRow));

        Book.click(tab, R.id.rbExpend);
        Book.pickDate(tab.findViewById(R.id.btnDate), Book.date(0, 3));
        // On the 3rd, the card carries lunch 1,000 and cash carries pay 9,000 less bus 200, which
        // is 8,800.
        assertEquals("1 카드 -1,000|2 현금 8,800|", Book.rows(tab.findViewById(R.id.rvStatExpendList), rankRow));
        choose(tab, R.id.spinDateType, "월별");
        assertEquals("￦7,400", Book.text(tab, R.id.tvTotSumAmtExpend));
    }

    @Test
    public void chartTabPiesExpenseAndIncomeByCategoryExpendAndTitle() {
        openTab(3);
        View tab = Book.pages(main).getChartTabFragment().getView();
        // The default view shows expenses by category.
        assertEquals("교통비=200 식비=1400", pie(tab));
        Book.click(tab, R.id.rbExpend);
        // Card holds lunch 1,000; cash holds bus 200 + lunch 400 = 600.
        assertEquals("카드=1000 현금=600", pie(tab));
        Book.click(tab, R.id.rbTitle);
        // The two lunch rows merge under one title: 1,000 + 400 = 1,400.
        assertEquals("bus=200 lunch=1400", pie(tab));
        choose(tab, R.id.spinType, "수입");
        assertEquals("pay=9000", pie(tab));
        Book.click(tab, R.id.btnPrevPage);
        // Last month has no income, so the pie is empty.
        assertEquals("", pie(tab));
        choose(tab, R.id.spinType, "지출");
        assertEquals(Book.slash(lastMonth) + " dinner=3000", Book.text(tab, R.id.btnDate) + " " + pie(tab));
        Book.click(tab, R.id.btnNextPage);
        // The next page returns to this month while keeping the title and expense filters.
        assertEquals("bus=200 lunch=1400", pie(tab));
        Book.pickMonth(tab.findViewById(R.id.btnDate), lastMonth);
        assertEquals("dinner=3000", pie(tab));
    }
}
