/*
 * Shows one month as a 42-cell, seven-column grid of dates and loads the household records for
 * that span into a CalendarAdapter. The month arrives as the "monthString" argument and is parsed
 * in onCreate. onCreateView binds the views and posts two tasks: the first builds the adapter, the
 * second pushes the month and weekly income and expense sums to MainActivity. Records come from
 * the local SQLite helper when no hold is selected in preferences, otherwise from the server on a
 * worker thread that the caller waits on. Swipe-to-refresh redraws every cell, while
 * refreshCalendarItem redraws only the named dates; both reload the whole grid range first.
 */
package com.project.jjan.supersimplehousehold.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.activity.MainActivity;
import com.project.jjan.supersimplehousehold.adapter.CalendarAdapter;
import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.data.HouseHoldData;
import com.project.jjan.supersimplehousehold.network.ApiManager;
import com.project.jjan.supersimplehousehold.sqlite.DBHelper;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 달력 Fragment
 */
public class CalendarFragment extends Fragment {
    private Context mContext;

    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRvCalendar;

    /**
     * Month to draw, parsed from the arguments; stays null when the argument is missing or cannot
     * be parsed.
     */
    private Date mMonthDate;
    /**
     * Null until the posted setViewValue task runs; the refresh listener, inputSumAmt and
     * refreshCalendarItem all read it.
     */
    private CalendarAdapter mCalendarAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 날짜 셋팅
        Bundle bundle = getArguments();
        if (bundle != null) {
            String monthString = bundle.getString("monthString");
            if (monthString == null || monthString.isEmpty()) {
                FunctionUtil.showToast(mContext, "달력을 불러오는 도중 오류가 발생했습니다.");
                return;
            }
            // A null result means the string could not be parsed, which is handled just below.
            mMonthDate = FunctionUtil.convertMonthStringToMonth(monthString);
            if (mMonthDate == null) {
                FunctionUtil.showToast(mContext, "달력을 불러오는 도중 오류가 발생했습니다.");
                return;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        mContext = getContext();

        initView(view);
        initListener();

        // Both tasks run on the main thread after onCreateView returns, in posting order, so
        // inputSumAmt finds the adapter that setViewValue has just built; swapping the two posts
        // would hand inputSumAmt a null adapter.
        new Handler().post(this::setViewValue);
        new Handler().post(this::inputSumAmt);

        return view;
    }

    private void initView(View view) {
        mSwipeRefresh = view.findViewById(R.id.swipeRefresh);

        mRvCalendar = view.findViewById(R.id.rvCalendar);
        // Seven columns, one per weekday, match the Sunday-first rows built in
        // getAllMonthDayDatas.
        FunctionUtil.setRecyclerViewGridSetting(mContext, mRvCalendar, 7);
    }

    private void initListener() {
        mSwipeRefresh.setOnRefreshListener(() -> {
            // 셋팅되어있는 날짜 기준으로 해서 데이터 가져오고 리프레쉬
            mSwipeRefresh.setRefreshing(true);

            // Uses the adapter's own first and last grid dates, so the refresh covers the same 42
            // days the grid shows.
            String startDate = mCalendarAdapter.getStartDateString();
            String endDate = mCalendarAdapter.getEndDateString();

            ArrayList<HouseHoldData> houseHoldDatas = getHouseHoldDatas(startDate, endDate);
            mCalendarAdapter.setHouseHoldDatas(houseHoldDatas);
            mCalendarAdapter.notifyDataSetChanged();

            // Totals are recomputed after the new data is set, so the sums follow the refreshed
            // records.
            inputSumAmt();

            mSwipeRefresh.setRefreshing(false);
        });
    }

    /**
     * 화면 값 셋팅
     */
    private void setViewValue() {
        // 6주 기준의 한 칸 높이
        int gridItemHeight = mRvCalendar.getHeight() / 6;
        // Each of the six rows gets a sixth of the RecyclerView height, read in this posted task
        // rather than during inflation; for example, a 900 px view gives 150 px cells.
        List<String> monthDateList = getAllMonthDayDatas();
        // 시작 날짜
        String startDate = monthDateList.get(0);
        // 종료 날짜
        String endDate = monthDateList.get(monthDateList.size() -1);
        // 해당날짜의 가계부 데이터 가져오기
        ArrayList<HouseHoldData> houseHoldDatas = getHouseHoldDatas(startDate, endDate);
        mCalendarAdapter = new CalendarAdapter(mContext, getAllMonthDayDatas(), houseHoldDatas, mMonthDate,  gridItemHeight);
        mRvCalendar.setAdapter(mCalendarAdapter);
    }

    /**
     * 월을 넘겨받아서 전체 날짜 계산하여 리턴하는 함수
     */
    private List<String> getAllMonthDayDatas() {
        // Steps back from the 1st to the Sunday that starts its week, then lists 42 consecutive
        // days. Example: if the 1st is a Wednesday, DAY_OF_WEEK is 4, so the start moves back 3
        // days to the Sunday before; a month whose 1st is a Sunday starts at the 1st itself.
        Calendar cal = Calendar.getInstance();
        cal.setTime(mMonthDate);
        cal.set(Calendar.DATE, 1);

        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

        // 1일이 일요일이 아닐때, 1일의 주 시작 날짜로 계산
        if (dayOfWeek != Calendar.SUNDAY) {
            int diffDayOfWeek = dayOfWeek - 1;
            cal.add(Calendar.DATE, -diffDayOfWeek);
        }

        List<String> monthDateList = new ArrayList<>();
        // 6주 x 7일
        int maxCount = 42;
        // Six rows cover any month: a 31-day month starting on Saturday puts the 31st at index 36,
        // in the last row. The trailing cells spill into the next month.
        for (int i = 0; i < maxCount; i++) {
            monthDateList.add(FunctionUtil.convertDateToString(cal.getTime()));
            cal.add(Calendar.DATE, 1);
        }

        return monthDateList;
    }

    /**
     * 월의 시작날짜와 끝날짜를 넘겨받아서 목록 불러오기
     */
    private ArrayList<HouseHoldData> getHouseHoldDatas(String startDate, String endDate) {
        // With no selected hold, the range is read from SQLite on the calling thread.
        HoldData holdData = PreferenceUtil.getSelectedHold(mContext);
        if (holdData == null) {
            return DBHelper.getInstance(mContext).selectHouseHoldListWhereDiff(startDate, endDate);
        } else {
            // join makes the caller wait for the server call, so dataList is read only after run
            // has finished or the wait was interrupted.
            DataSelectDiffThread dataSelectDiffThread = new DataSelectDiffThread(holdData.getHoldIdx(), startDate, endDate);
            dataSelectDiffThread.start();
            try {
                dataSelectDiffThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return dataSelectDiffThread.dataList;
        }
    }

    /**
     * 가계부 > 달력 > 금액 입력하기
     */
    public void inputSumAmt() {
        // The arrays hold one sum per grid week; the context is cast to MainActivity, so this
        // fragment must be hosted there.
        long plusSum = mCalendarAdapter.getSumPlusAmtThisMonth();
        long minusSum = mCalendarAdapter.getSumMinusAmtThisMonth();

        long[] weekPlusAmts = mCalendarAdapter.getSumWeekPlusAmtThisMonth();
        long[] weekMinusAmts = mCalendarAdapter.getSumWeekMinusAmtThisMonth();

        ((MainActivity)mContext).inputCalendarTabSumAmt(plusSum, minusSum, weekPlusAmts, weekMinusAmts);
    }

    /**
     * 아이템을 새로고침 하는 함수
     */
    public void refreshCalendarItem(ArrayList<String> dateList) {
        // Loads the full grid range but notifies only the cells of the given dates, each mapped to
        // its adapter position by its date string.
        String startDate = mCalendarAdapter.getStartDateString();
        String endDate = mCalendarAdapter.getEndDateString();

        ArrayList<HouseHoldData> houseHoldDatas = getHouseHoldDatas(startDate, endDate);
        mCalendarAdapter.setHouseHoldDatas(houseHoldDatas);

        for (String date : dateList) {
            int position = mCalendarAdapter.getItemId(date);
            mCalendarAdapter.notifyItemChanged(position);
        }

        inputSumAmt();
    }

    /**
     * Carries the arguments in and the server result out through fields, which getHouseHoldDatas
     * reads after join.
     */
    private class DataSelectDiffThread extends Thread {
        String startDate;
        String endDate;
        int holdIdx = 0;
        ArrayList<HouseHoldData> dataList;

        public DataSelectDiffThread(int holdIdx, String startDate, String endDate) {
            this.holdIdx = holdIdx;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        public void run() {
            super.run();
            this.dataList = ApiManager.requestDataSelectDiff(this.holdIdx, this.startDate, this.endDate);
        }
    }
}
