package com.project.jjan.supersimplehousehold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.tabs.TabLayout;
import com.project.jjan.supersimplehousehold.activity.DayViewActivity;
import com.project.jjan.supersimplehousehold.activity.MainActivity;
import com.project.jjan.supersimplehousehold.adapter.CalendarAdapter;
import com.project.jjan.supersimplehousehold.adapter.MainPageAdapter;
import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.sqlite.DBHelper;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 15: with a hold selected, the book lives on the server and the tabs read it back. */
@RunWith(RobolectricTestRunner.class)
public class ServerBookTest {

    @Before
    public void setUp() {
        Screens.reset();
    }

    @Test
    public void anEntryAddedInTheCalendarComesBackInDayViewListStatsAndChart() {
        String a = ServerStandIn.newUid();
        // newUser creates the user and then its hold through the API, and returns that hold.
        HoldData own = ServerStandIn.newUser(a);
        HoldUi.signedIn(a, own);
        MainActivity main = Screens.startMain().get();
        // The tab fragments are reached through the ViewPager's MainPageAdapter so that their
        // views can be queried directly.
        MainPageAdapter pages = (MainPageAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter();
        View calendar = pages.getCalendarTabFragment().getView();

        calendar.findViewById(R.id.fabAdd).performClick();
        Dialog input = Screens.latestDialog();
        ((EditText) input.findViewById(R.id.actvTitle)).setText("lunch");
        ((EditText) input.findViewById(R.id.etAmt)).setText("12000");
        ((Spinner) input.findViewById(R.id.spinCategory)).setSelection(1);
        input.findViewById(R.id.btnPositive).performClick();
        Screens.idle();
        // The 12000 typed above comes back with a minus sign, the won sign and a thousands
        // separator.
        assertEquals("-￦12,000", Book.text(calendar, R.id.tvMinusAmt));
        // The local rows for the current month stay empty, which shows the entry was stored on the
        // server.
        assertTrue(DBHelper.getInstance(main).selectHouseHoldListWhereMonth(
                FunctionUtil.convertMonthToString(FunctionUtil.getToday())).isEmpty());

        RecyclerView grid = calendar.findViewById(R.id.rvCalendar);
        String today = FunctionUtil.convertDateToString(FunctionUtil.getToday());
        // The adapter's id for today's date string picks the cell to tap.
        HoldUi.tap(grid, ((CalendarAdapter) grid.getAdapter()).getItemId(today));
        // The tap only records a started-for-result intent, so the test builds DayViewActivity
        // from that intent itself.
        DayViewActivity day = Robolectric.buildActivity(DayViewActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(1, ((RecyclerView) day.findViewById(R.id.rvDayViewList)).getAdapter().getItemCount());
        assertEquals("-￦12,000", Book.text(day.getWindow().getDecorView(), R.id.tvMinusAmt));

        View list = pages.getCategoryTabFragment().getView();
        // Going one month forward and back returns the list to the current month, so it loads that
        // month again.
        list.findViewById(R.id.btnNextPage).performClick();
        list.findViewById(R.id.btnPrevPage).performClick();
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.rvCategoryViewList)).getAdapter().getItemCount());
        assertEquals("-￦12,000", Book.text(list, R.id.tvMinusAmt));

        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        // After the fourth tab is selected, idling lets the stat and chart fragments fill in
        // before they are read.
        Screens.idle();
        assertEquals("-￦12,000", Book.text(pages.getStatTabFragment().getView(), R.id.tvSumMinusAmt));
        PieChart chart = pages.getChartTabFragment().getView().findViewById(R.id.pieChart);
        // Only one category has spending, so index 0 is the only slice.
        PieEntry slice = chart.getData().getDataSet().getEntryForIndex(0);
        assertEquals("식비", slice.getLabel());
        // The slice value is the positive amount; the minus sign appears only in the text totals.
        assertEquals(12000f, slice.getValue(), 0f);
    }
}
