/*
 * Checks the calendar tab and the day view screen through their widgets. The first test adds
 * entries with the plus button and checks the input dialog's validation, the day cell, the month
 * total and the week total. It then moves between months and refreshes by a pull. The second test
 * opens a day from its calendar cell, then adds, edits, moves and deletes rows there. The changed
 * dates are handed back, and MainActivity redraws those cells.
 */
package com.project.jjan.supersimplehousehold;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.project.jjan.supersimplehousehold.activity.*;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CalendarAndDayViewTest {

    @Before
    public void freshBook() {
        // Starts each test with an empty book.
        Screens.reset();
    }

    @Test
    public void plusButtonSavesEntriesIntoTheirDaysWithMonthAndWeekTotals() {
        MainActivity main = Screens.startMain().get();
        View tab = Book.pages(main).getCalendarTabFragment().getView();
        // Day 0 means today. lastMonth is the 15th of the previous month.
        String today = Book.date(0, 0), lastMonth = Book.date(-1, 15);

        Book.click(tab, R.id.fabAdd);
        Dialog input = Screens.latestDialog();
        // An empty title is refused first, then an amount of 0, then an empty amount. The dialog
        // stays open until both fields are valid.
        Book.fill(input, "", "5000");
        Book.save(input);
        assertEquals("제목을 입력해주세요!", Screens.toast());
        Book.fill(input, "lunch", "0");
        Book.save(input);
        assertEquals("금액을 입력해주세요!", Screens.toast());
        Book.fill(input, "lunch", "");   // cleared, still focused
        Book.save(input);
        assertEquals("금액을 입력해주세요!", Screens.toast());
        assertTrue(input.isShowing());
        Book.fill(input, "lunch", "12000");
        Book.save(input);
        assertFalse(input.isShowing());
        // The day cell shows the amount without the currency sign, while the tab's month total
        // shows it with ￦.
        assertEquals("-12,000", Book.text(Book.cell(main, today), R.id.tvMinusAmt));
        assertEquals("-￦12,000", Book.text(tab, R.id.tvMinusAmt));
        RecyclerView calendar = main.findViewById(R.id.rvCalendar);
        // Cells are laid out seven to a row, so position / 7 + 1 gives the week row. For example,
        // position 15 falls in week 3, whose total view is tvWeekMinusAmt3.
        int week = calendar.getChildAdapterPosition(Book.cell(main, today)) / 7 + 1;
        assertEquals("-12,000", Book.text(tab, main.getResources().getIdentifier("tvWeekMinusAmt" + week, "id", main.getPackageName())));

        Book.click(tab, R.id.fabAdd);
        input = Screens.latestDialog();
        Book.fill(input, "pay", "30000");
        input.findViewById(R.id.rbPlus).performClick();
        // An income saved on last month's date leaves this month's plus total at ￦0 until the
        // previous page is shown.
        Book.pickDate(input.findViewById(R.id.btnDate), lastMonth);
        Book.save(input);
        assertEquals("￦0", Book.text(tab, R.id.tvPlusAmt));
        Book.click(tab, R.id.btnPrevPage);
        assertEquals(Book.slash(lastMonth), Book.text(tab, R.id.btnDate));
        assertEquals("30,000", Book.text(Book.cell(main, lastMonth), R.id.tvPlusAmt));
        assertEquals("￦30,000", Book.text(tab, R.id.tvPlusAmt));
        // Picking today's month in the month picker brings the tab back to the first entry's
        // totals.
        Book.pickMonth(tab.findViewById(R.id.btnDate), today);
        Screens.idle();
        assertEquals("-￦12,000", Book.text(tab, R.id.tvMinusAmt));

        // pull to refresh shows a row saved meanwhile, in the font size set in the settings
        Book.add(today, "M", "식비", "", "snack", 3000);
        PreferenceUtil.setFontSize(main, 15);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefresh);
        // The refresh listener is read by reflection and called directly, as a pull gesture would
        // call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        TextView minus = Book.cell(main, today).findViewById(R.id.tvMinusAmt);
        assertEquals("-15,000", minus.getText().toString());
        // The font size setting is in sp, so the expected pixel size is 15 times scaledDensity.
        assertEquals(15 * main.getResources().getDisplayMetrics().scaledDensity, minus.getTextSize(), 0.01);
    }

    @Test
    public void dayViewAddsEditsMovesAndDeletesThenTheCalendarRedrawsTheChangedDays() {
        // Two days of this month. The rows start on day, and one of them is moved to other.
        String day = Book.date(0, 10), other = Book.date(0, 12);
        Book.add(day, "M", "식비", "카드", "lunch", 1000);
        Book.add(day, "P", "기타", "현금", "pay", 5000);
        MainActivity main = Screens.startMain().get();
        Book.cell(main, day).performClick();
        // Clicking a cell starts DayViewActivity for a result. The intent is reused below to build
        // the screen and to deliver its result.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        DayViewActivity dayView = Robolectric.buildActivity(DayViewActivity.class, open).setup().get();
        View root = dayView.findViewById(android.R.id.content);
        RecyclerView list = dayView.findViewById(R.id.rvDayViewList);
        assertEquals(day.substring(0, 4) + "/" + day.substring(4, 6) + "/10", Book.text(root, R.id.tvDate));
        // Each row shows the title, the category with the payment type in brackets, and the amount
        // with its sign and ￦.
        assertEquals("lunch 식비(카드) -￦1,000|pay 기타(현금) ￦5,000|", Book.rows(list, R.id.tvTitle, R.id.tvContent, R.id.tvAmt));

        Book.click(root, R.id.fabAdd);
        Dialog input = Screens.latestDialog();
        Book.fill(input, "snack", "300");
        Book.save(input);
        assertEquals("-￦1,300", Book.text(root, R.id.tvMinusAmt));

        // With a German default locale, the edit dialog still shows the amount grouped with commas
        // and reads it back on save. The US locale is restored right after.
        Locale.setDefault(Locale.GERMANY);   // groups thousands with dots
        Book.row(list, 0).performClick();
        input = Screens.latestDialog();
        assertEquals("lunch 1,000", Book.text(input, R.id.actvTitle) + " " + Book.text(input, R.id.etAmt));
        Book.pickDate(input.findViewById(R.id.btnDate), other);
        Book.save(input);
        Locale.setDefault(Locale.US);
        // The moved lunch row leaves this day's list, so only the 300 snack is left in the minus
        // total.
        assertEquals("pay|snack|", Book.rows(list, R.id.tvTitle));
        assertEquals("-￦300", Book.text(root, R.id.tvMinusAmt));

        // A long click enters remove mode. Back leaves that mode without finishing the activity.
        Book.row(list, 0).performLongClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutRemove).getVisibility());
        dayView.onBackPressed();
        assertEquals(View.GONE, root.findViewById(R.id.layoutRemove).getVisibility());
        assertFalse(dayView.isFinishing());
        // Removing with nothing checked only shows a toast. After all rows are checked, confirming
        // deletes the two that are left.
        Book.click(root, R.id.fabRemove);
        assertEquals("선택된 항목이 없습니다.", Screens.toast());
        Book.row(list, 1).performLongClick();
        Book.click(root, R.id.chkAllSelect);
        Book.click(root, R.id.fabRemove);
        Book.save(Screens.latestDialog());
        assertEquals("2개의 항목이 삭제되었습니다.", Screens.toast());
        assertEquals(0, Book.db().selectHouseHoldListWhereDate(day).size());
        assertEquals("￦0", Book.text(root, R.id.tvPlusAmt));

        dayView.onBackPressed();
        Intent result = shadowOf(dayView).getResultIntent();
        // The result lists each date whose rows changed, here the original day and then the day
        // the row moved to.
        assertEquals(Arrays.asList(day, other), result.getStringArrayListExtra("refreshDateStringList"));
        DayViewActivity again = Robolectric.buildActivity(DayViewActivity.class, open).setup().get();
        // A second instance shows that the up arrow also sets a result.
        shadowOf(again).clickMenuItem(android.R.id.home);   // the up arrow hands the dates back too
        assertNotNull(shadowOf(again).getResultIntent());
        // Feeding the result to MainActivity redraws both cells: day has no spending left, and
        // other shows the moved 1,000.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, result);
        assertEquals(View.GONE, Book.cell(main, day).findViewById(R.id.tvMinusAmt).getVisibility());
        assertEquals("-1,000", Book.text(Book.cell(main, other), R.id.tvMinusAmt));
    }
}
