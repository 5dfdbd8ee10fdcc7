/*
 * Shows statistics over household records in one of three panels, chosen by a radio group (by
 * date, by category, by expenditure), over a period whose size comes from a two-entry spinner. The
 * first spinner entry leads to loadStatDay and the second to loadStatMonth. The period is held in
 * mCurrentDate. The input*TextView methods set it together with the date button label, and the
 * load methods then read it, fetch HouseHoldData records and hand them to the visible panel's
 * adapter before writing the totals. Records come from the local DBHelper when no hold is selected
 * in preferences. Otherwise they come from ApiManager requests run on a worker thread that the
 * caller joins. The paging buttons, the pickers and swipe-to-refresh all use the same
 * set-period-then-load sequence.
 */
package com.project.jjan.supersimplehousehold.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.activity.MainActivity;
import com.project.jjan.supersimplehousehold.adapter.SpinnerCommonAdapter;
import com.project.jjan.supersimplehousehold.adapter.StatCategoryListAdapter;
import com.project.jjan.supersimplehousehold.adapter.StatDateListAdapter;
import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.data.HouseHoldData;
import com.project.jjan.supersimplehousehold.sqlite.DBHelper;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.project.jjan.supersimplehousehold.network.ApiManager.requestDataSelectDate;
import static com.project.jjan.supersimplehousehold.network.ApiManager.requestDataSelectMonth;
import static com.project.jjan.supersimplehousehold.network.ApiManager.requestDataSelectYear;
import static com.project.jjan.supersimplehousehold.util.FunctionUtil.convertDateStringToDate;
import static com.project.jjan.supersimplehousehold.util.FunctionUtil.convertDateToSlashString;
import static com.project.jjan.supersimplehousehold.util.FunctionUtil.convertDateToString;
import static com.project.jjan.supersimplehousehold.util.FunctionUtil.convertMonthStringToMonth;
import static com.project.jjan.supersimplehousehold.util.FunctionUtil.convertMonthToSlashString;
import static com.project.jjan.supersimplehousehold.util.FunctionUtil.convertMonthToString;
import static com.project.jjan.supersimplehousehold.util.FunctionUtil.convertSlashDateStringToDate;
import static com.project.jjan.supersimplehousehold.util.FunctionUtil.convertYearStringToYear;
import static com.project.jjan.supersimplehousehold.util.FunctionUtil.convertYearToYearString;
import static com.project.jjan.supersimplehousehold.util.FunctionUtil.getToday;
import static com.project.jjan.supersimplehousehold.util.FunctionUtil.setRecyclerViewCommonSetting;

/**
 * Serves as its own click listener for the date and paging buttons and as the date picker's
 * listener, so onClick and onDateSet route back into the same period-and-load logic that reads and
 * writes mCurrentDate.
 */
public class StatTabFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    // Context
    private Context mContext;

    // DatePickerDialog
    private DatePickerDialog mDatePickerDialog;

    // Calendar
    private Date mCurrentDate;

    // View
    private LinearLayout mLayoutTypeDate, mLayoutTypeCategory, mLayoutTypeExpend;
    /**
     * Sum rows, one per panel; the radio listener shows exactly one of the three and hides the
     * other two.
     */
    private LinearLayout mLayoutSumTypeDate, mLayoutSumTypeCategory, mLayoutSumTypeExpend;
    /**
     * Plus and minus sums; only inputSumTypeAmtDate writes them, so they reflect only the date
     * panel.
     */
    private TextView mTvSumPlusAmt, mTvSumMinusAmt;
    /**
     * Net total for each panel; each is shown in the red color when negative and dark gray
     * otherwise.
     */
    private TextView mTvTotSumAmtDate, mTvTotSumAmtCategory, mTvTotSumAmtExpend;
    /**
     * Period size selector; every branch compares its selected item text with the exact strings
     * added in getDateTypeList, so those literals must stay identical.
     */
    private Spinner mSpinDateType;
    /**
     * Decides both which panel is visible and which query a load runs.
     */
    private RadioGroup mRgStatType;
    /**
     * Shows the current period in the shape the mode expects and opens the matching picker;
     * showDatePickerDialog parses this text back into a date.
     */
    private Button mBtnDate;
    /**
     * Move mCurrentDate back or forward by one period of the current mode.
     */
    private ImageButton mBtnPrevPage, mBtnNextPage;
    private RecyclerView mRvStatDateList, mRvStatCategoryList, mRvStatExpendList;
    /**
     * One per panel; each refresh reloads synchronously through the same load methods.
     */
    private SwipeRefreshLayout mSwipeRefreshDate, mSwipeRefreshCategory, mSwipeRefreshExpend;

    // Adapter
    private StatDateListAdapter mStatDateListAdapter;
    /**
     * Both lists use the same adapter class and differ only in the boolean flag passed in
     * setViewValue.
     */
    private StatCategoryListAdapter mStatCategoryListAdapter, mStatExpendListAdapter;

    /**
     * The Context is cached before onCreateView because initView and setViewValue need it for
     * RecyclerView setup and adapters.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Context
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Order matters: initView finds every view before initListener attaches to them.
        // setViewValue comes last so its initial radio check passes through the installed listener
        // and triggers the first load.
        View rootView = inflater.inflate(R.layout.fragment_stat_tab, container, false);

        // initView
        initView(rootView);

        // initListener
        initListener();

        // setViewValue
        setViewValue();

        return rootView;
    }

    /**
     * Finds every view and applies the shared RecyclerView setup to the three lists; mCurrentDate
     * starts at today.
     */
    private void initView(View rootView) {
        // Calendar
        mCurrentDate = getToday();

        // SwipeRefresh
        mSwipeRefreshDate = rootView.findViewById(R.id.swipeRefreshDate);
        mSwipeRefreshCategory = rootView.findViewById(R.id.swipeRefreshCategory);
        mSwipeRefreshExpend = rootView.findViewById(R.id.swipeRefreshExpend);

        // LinearLayout
        mLayoutTypeDate = rootView.findViewById(R.id.layoutTypeDate);
        mLayoutTypeCategory = rootView.findViewById(R.id.layoutTypeCategory);
        mLayoutTypeExpend = rootView.findViewById(R.id.layoutTypeExpend);
        mLayoutSumTypeDate = rootView.findViewById(R.id.layoutSumTypeDate);
        mLayoutSumTypeCategory = rootView.findViewById(R.id.layoutSumTypeCategory);
        mLayoutSumTypeExpend = rootView.findViewById(R.id.layoutSumTypeExpend);

        // TextView
        mTvSumPlusAmt = rootView.findViewById(R.id.tvSumPlusAmt);
        mTvSumMinusAmt = rootView.findViewById(R.id.tvSumMinusAmt);
        mTvTotSumAmtDate = rootView.findViewById(R.id.tvTotSumAmtDate);
        mTvTotSumAmtCategory = rootView.findViewById(R.id.tvTotSumAmtCategory);
        mTvTotSumAmtExpend = rootView.findViewById(R.id.tvTotSumAmtExpend);

        // Spinner
        mSpinDateType = rootView.findViewById(R.id.spinDateType);

        // RadioGroup
        mRgStatType = rootView.findViewById(R.id.rgStatType);

        // Button
        mBtnDate = rootView.findViewById(R.id.btnDate);

        // ImageButton
        mBtnPrevPage = rootView.findViewById(R.id.btnPrevPage);
        mBtnNextPage = rootView.findViewById(R.id.btnNextPage);

        // RecyclerView
        mRvStatDateList = rootView.findViewById(R.id.rvStatDateList);
        setRecyclerViewCommonSetting(mContext, mRvStatDateList, true);

        mRvStatCategoryList = rootView.findViewById(R.id.rvStatCategoryList);
        setRecyclerViewCommonSetting(mContext, mRvStatCategoryList, true);

        mRvStatExpendList = rootView.findViewById(R.id.rvStatExpendList);
        setRecyclerViewCommonSetting(mContext, mRvStatExpendList, true);

        // The dialog's starting values do not matter, because showDatePickerDialog calls
        // updateDate before each show so it opens at the date on the button.
        mDatePickerDialog = new DatePickerDialog(mContext, this, 2019, 12, 7);
    }

    private void initListener() {
        // Reloads with the spinner's first entry meaning per-day. The load runs on this thread and
        // joins any worker thread, so the indicator is turned off only after the adapter has new
        // data.
        mSwipeRefreshDate.setOnRefreshListener(() -> {
            mSwipeRefreshDate.setRefreshing(true);

            if (mSpinDateType.getSelectedItem().toString().equals("일별")) {
                loadStatDay();
            } else {
                loadStatMonth();
            }

            mSwipeRefreshDate.setRefreshing(false);
        });

        // The load methods branch on the checked radio button themselves, so this listener behaves
        // exactly like the date panel's.
        mSwipeRefreshCategory.setOnRefreshListener(() -> {
            mSwipeRefreshCategory.setRefreshing(true);

            if (mSpinDateType.getSelectedItem().toString().equals("일별")) {
                loadStatDay();
            } else {
                loadStatMonth();
            }

            mSwipeRefreshCategory.setRefreshing(false);
        });

        // Same reload as the other two panels, shown only when the expenditure panel is visible.
        mSwipeRefreshExpend.setOnRefreshListener(() -> {
            mSwipeRefreshExpend.setRefreshing(true);

            if (mSpinDateType.getSelectedItem().toString().equals("일별")) {
                loadStatDay();
            } else {
                loadStatMonth();
            }

            mSwipeRefreshExpend.setRefreshing(false);
        });

        // The three buttons share onClick, which dispatches on the view id.
        mBtnDate.setOnClickListener(this);
        mBtnPrevPage.setOnClickListener(this);
        mBtnNextPage.setOnClickListener(this);
        // Changing the period size discards the browsed period and restarts at today. It then
        // shapes the button label for the checked panel before loading.
        mSpinDateType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Calendar 값 초기화
                mCurrentDate = getToday();

                // The date panel lists every day of a month or every month of a year, so it needs
                // a month label for per-day and a year label for per-month. The other panels show
                // a single day or a single month.
                int checkedId = mRgStatType.getCheckedRadioButtonId();
                String dateType = parent.getSelectedItem().toString();

                // The cases match the getDateTypeList strings exactly; an item with other text
                // would match neither and would load nothing.
                switch (dateType) {
                    case "일별": {
                        if (checkedId == R.id.rbDate) {
                            inputMonthTextView(convertMonthToString(mCurrentDate));
                        } else {
                            inputDateTextView(convertDateToString(getToday()));
                        }

                        loadStatDay();
                    }
                    break;

                    case "월별": {
                        if (checkedId == R.id.rbDate) {
                            inputYearTextView(convertYearToYearString(mCurrentDate));
                        } else {
                            inputMonthTextView(convertMonthToString(getToday()));
                        }

                        loadStatMonth();
                    }
                    break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Switching panel toggles three groups of views so that exactly one refresh layout, one
        // header layout and one sum layout are visible, then sets the period and loads.
        mRgStatType.setOnCheckedChangeListener((group, checkedId) -> {

            String dateType = mSpinDateType.getSelectedItem().toString();

            if (checkedId == R.id.rbDate) {
                mSwipeRefreshDate.setVisibility(View.VISIBLE);
                mSwipeRefreshCategory.setVisibility(View.GONE);
                mSwipeRefreshExpend.setVisibility(View.GONE);

                mLayoutTypeDate.setVisibility(View.VISIBLE);
                mLayoutTypeCategory.setVisibility(View.GONE);
                mLayoutTypeExpend.setVisibility(View.GONE);

                mLayoutSumTypeDate.setVisibility(View.VISIBLE);
                mLayoutSumTypeCategory.setVisibility(View.GONE);
                mLayoutSumTypeExpend.setVisibility(View.GONE);

                // The date panel keeps the period being browsed and only reshapes it: per-day
                // turns mCurrentDate into its month, per-month into its year.
                if (dateType.equals("일별")) {
                    inputMonthTextView(convertMonthToString(mCurrentDate));

                    loadStatDay();
                } else {
                    inputYearTextView(convertYearToYearString(mCurrentDate));

                    loadStatMonth();
                }

            } else if (checkedId == R.id.rbCategory) {
                mSwipeRefreshDate.setVisibility(View.GONE);
                mSwipeRefreshCategory.setVisibility(View.VISIBLE);
                mSwipeRefreshExpend.setVisibility(View.GONE);

                mLayoutTypeDate.setVisibility(View.GONE);
                mLayoutTypeCategory.setVisibility(View.VISIBLE);
                mLayoutTypeExpend.setVisibility(View.GONE);

                mLayoutSumTypeDate.setVisibility(View.GONE);
                mLayoutSumTypeCategory.setVisibility(View.VISIBLE);
                mLayoutSumTypeExpend.setVisibility(View.GONE);

                // The category panel, unlike the date panel, always restarts at today's day or
                // today's month.
                if (dateType.equals("일별")) {
                    inputDateTextView(convertDateToString(getToday()));

                    loadStatDay();
                } else {
                    inputMonthTextView(convertMonthToString(getToday()));

                    loadStatMonth();
                }

            } else {
                // Any checked id other than rbDate or rbCategory lands here and shows the
                // expenditure panel, with the same period handling as the category panel.
                mSwipeRefreshDate.setVisibility(View.GONE);
                mSwipeRefreshCategory.setVisibility(View.GONE);
                mSwipeRefreshExpend.setVisibility(View.VISIBLE);

                mLayoutTypeDate.setVisibility(View.GONE);
                mLayoutTypeCategory.setVisibility(View.GONE);
                mLayoutTypeExpend.setVisibility(View.VISIBLE);

                mLayoutSumTypeDate.setVisibility(View.GONE);
                mLayoutSumTypeCategory.setVisibility(View.GONE);
                mLayoutSumTypeExpend.setVisibility(View.VISIBLE);


                if (dateType.equals("일별")) {
                    inputDateTextView(convertDateToString(getToday()));

                    loadStatDay();
                } else {
                    inputMonthTextView(convertMonthToString(getToday()));

                    loadStatMonth();
                }
            }
        });
    }

    /**
     * The adapters start empty and are attached before the spinner and radio group get their
     * values, so the loads fired from those listeners always find an adapter to refresh.
     */
    private void setViewValue() {
        mStatDateListAdapter = new StatDateListAdapter(mContext, new ArrayList<>(), new ArrayList<>(), "일별");
        mRvStatDateList.setAdapter(mStatDateListAdapter);

        mStatCategoryListAdapter = new StatCategoryListAdapter(mContext, new ArrayList<>(), false);
        mRvStatCategoryList.setAdapter(mStatCategoryListAdapter);

        // Same adapter class as the category list, built with the flag set to true.
        mStatExpendListAdapter = new StatCategoryListAdapter(mContext, new ArrayList<>(), true);
        mRvStatExpendList.setAdapter(mStatExpendListAdapter);

        // Once the adapter is set, the spinner's first entry becomes the selection, so per-day is
        // the starting mode.
        SpinnerCommonAdapter spinnerCommonAdapter = new SpinnerCommonAdapter(mContext, getDateTypeList());
        mSpinDateType.setAdapter(spinnerCommonAdapter);

        // This must run after the spinner has an adapter, because the radio listener calls
        // getSelectedItem().toString() and needs a selected item.
        mRgStatType.check(R.id.rbDate);
    }

    /**
     * Builds the rows for the date panel's per-day mode. Starting at the first day of the month,
     * it emits one date string per day up to getActualMaximum, so a 30-day month gives 30 entries
     * and February follows the year's leap status.
     */
    private List<String> getDateList(String month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(convertMonthStringToMonth(month));
        // Forces day one in case the parsed month carries a later day, so the loop never starts
        // mid-month or runs past the month's end.
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        int dateCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        List<String> dates = new ArrayList<>();
        for (int index = 0; index < dateCount; index++) {
            dates.add(convertDateToString(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        return dates;
    }

    /**
     * Returns twelve entries, each the first day of a successive month, formatted with
     * convertDateToString like the day list. The date adapter therefore receives date strings in
     * both modes.
     */
    private List<String> getMonthList(String year) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(convertYearStringToYear(year));
        // Pinning day one keeps add(MONTH) from clamping. Starting at day 31 would drop to 30
        // after a 30-day month and stay there.
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        int monthCount = 12;

        List<String> monthList = new ArrayList<>();
        for (int index = 0; index < monthCount; index++) {
            monthList.add(convertDateToString(calendar.getTime()));
            calendar.add(Calendar.MONTH, 1);
        }

        return monthList;
    }

    /**
     * With no selected hold in preferences, the day's records come from the local database.
     * Otherwise a DataSelectDateThread runs the ApiManager request with the hold's index, and this
     * method blocks on join until it finishes.
     */
    private ArrayList<HouseHoldData> getHouseHoldDatasWhereDate(String date) {
        HoldData holdData = PreferenceUtil.getSelectedHold(mContext);

        if (holdData == null) {
            return DBHelper.getInstance(mContext).selectHouseHoldListWhereDate(date);
        } else {
            DataSelectDateThread dataSelectDateThread = new DataSelectDateThread(holdData.getHoldIdx(), date);
            dataSelectDateThread.start();

            // The join both waits for the worker and makes its dataList write visible here. If
            // this thread is interrupted, the join ends early and dataList may still be null.
            try {
                dataSelectDateThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return dataSelectDateThread.dataList;
        }
    }

    /**
     * Same local-or-hold choice as the date lookup, keyed by a month string; used by per-day date
     * lists and per-month category and expenditure lists.
     */
    private ArrayList<HouseHoldData> getHouseHoldDatasWhereMonth(String month) {
        HoldData holdData = PreferenceUtil.getSelectedHold(mContext);

        if (holdData == null) {
            return DBHelper.getInstance(mContext).selectHouseHoldListWhereMonth(month);
        } else {
            DataSelectMonthThread dataSelectMonthThread = new DataSelectMonthThread(holdData.getHoldIdx(), month);
            dataSelectMonthThread.start();

            try {
                dataSelectMonthThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return dataSelectMonthThread.dataList;
        }
    }

    /**
     * Same pattern for a whole year; called only by the date panel's per-month load.
     */
    private ArrayList<HouseHoldData> getHouseHoldDatasWhereYear(String year) {
        HoldData holdData = PreferenceUtil.getSelectedHold(mContext);

        if (holdData == null) {
            return DBHelper.getInstance(mContext).selectHouseHoldListWhereYear(year);
        } else {
            DataSelectYearThread dataSelectYearThread = new DataSelectYearThread(holdData.getHoldIdx(), year);
            dataSelectYearThread.start();

            try {
                dataSelectYearThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return dataSelectYearThread.dataList;
        }
    }

    /**
     * The order fixes the meaning: index 0 is the entry every branch treats as per-day and index 1
     * as per-month. Both labels are matched by exact text elsewhere.
     */
    private List<String> getDateTypeList() {
        List<String> dateTypeList = new ArrayList<>();
        dateTypeList.add("일별");
        dateTypeList.add("월별");

        return dateTypeList;
    }

    /**
     * The adapter supplies the plus sum in slot 0 and the minus sum in slot 1; the net is their
     * difference. For example, 50,000 and 80,000 give -30,000, shown as "-￦30,000" in the red
     * color.
     */
    private void inputSumTypeAmtDate() {
        long[] sumAmt = mStatDateListAdapter.getSumAmt();
        long dateSumPlusAmt = sumAmt[0];
        long dateSumMinusAmt = sumAmt[1];
        long dateTotSumAmt = sumAmt[0] - sumAmt[1];

        mTvSumPlusAmt.setText(String.format(Locale.getDefault(), "￦%,d", dateSumPlusAmt));
        mTvSumMinusAmt.setText(String.format(Locale.getDefault(), "-￦%,d", dateSumMinusAmt));

        // The format prints only the magnitude, so a negative total is multiplied by -1 and a
        // minus sign is put before the currency symbol.
        if (dateTotSumAmt < 0) {
            mTvTotSumAmtDate.setText(String.format(Locale.getDefault(), "-￦%,d", (dateTotSumAmt * -1)));
            mTvTotSumAmtDate.setTextColor(getResources().getColor(R.color.colorPastelRed));
        } else {
            mTvTotSumAmtDate.setText(String.format(Locale.getDefault(), "￦%,d", dateTotSumAmt));
            mTvTotSumAmtDate.setTextColor(getResources().getColor(R.color.colorDarkGray));
        }
    }

    /**
     * The category adapter returns a single net total, so only the total view is written; sign
     * handling matches the date panel.
     */
    private void inputSumTypeAmtCategory() {
        long totSumAmt = mStatCategoryListAdapter.getSumAmt();

        if (totSumAmt < 0) {
            mTvTotSumAmtCategory.setText(String.format(Locale.getDefault(), "-￦%,d", (totSumAmt * -1)));
            mTvTotSumAmtCategory.setTextColor(getResources().getColor(R.color.colorPastelRed));
        } else {
            mTvTotSumAmtCategory.setText(String.format(Locale.getDefault(), "￦%,d", totSumAmt));
            mTvTotSumAmtCategory.setTextColor(getResources().getColor(R.color.colorDarkGray));
        }
    }

    /**
     * Same formatting as the category total, applied to the expenditure adapter's total and its
     * own view.
     */
    private void inputSumTypeAmtExpend() {
        long totSumAmt = mStatExpendListAdapter.getSumAmt();

        if (totSumAmt < 0) {
            mTvTotSumAmtExpend.setText(String.format(Locale.getDefault(), "-￦%,d", (totSumAmt * -1)));
            mTvTotSumAmtExpend.setTextColor(getResources().getColor(R.color.colorPastelRed));
        } else {
            mTvTotSumAmtExpend.setText(String.format(Locale.getDefault(), "￦%,d", totSumAmt));
            mTvTotSumAmtExpend.setTextColor(getResources().getColor(R.color.colorDarkGray));
        }
    }

    /**
     * The month picker belongs to the host activity, so this cast requires the fragment to be
     * hosted by MainActivity.
     */
    private void showMonthPickerDialog() {
        String monthString = convertMonthToString(mCurrentDate);
        ((MainActivity) mContext).showMonthPickerDialog(monthString, 2);
    }

    /**
     * Hands the current year string to the host activity's year picker, under the same
     * MainActivity requirement.
     */
    private void showYearPickerDialog() {
        String yearString = convertYearToYearString(mCurrentDate);
        ((MainActivity) mContext).showYearPickerDialog(yearString);
    }

    /**
     * Each input*TextView setter stores the parsed period in mCurrentDate and writes its display
     * form to the button. None of them loads data, so callers follow with loadStatDay or
     * loadStatMonth. The date argument has the eight-digit shape that onDateSet builds.
     */
    public void inputDateTextView(String date) {
        // Calendar
        mCurrentDate = convertDateStringToDate(date);

        // TextView
        mBtnDate.setText(convertDateToSlashString(mCurrentDate));
    }

    /**
     * Month version of the setter; the button shows the slash form from convertMonthToSlashString.
     */
    public void inputMonthTextView(String month) {
        // Calendar
        mCurrentDate = convertMonthStringToMonth(month);

        // TextView
        mBtnDate.setText(convertMonthToSlashString(mCurrentDate));
    }

    /**
     * Year version of the setter; the button shows the year string exactly as passed.
     */
    public void inputYearTextView(String year) {
        // Calendar
        mCurrentDate = convertYearStringToYear(year);

        // TextView
        mBtnDate.setText(year);
    }

    /**
     * Per-day load. The date panel shows every day of mCurrentDate's month with that month's
     * records, while the category and expenditure panels show only mCurrentDate's day. Totals are
     * written after the adapter refresh because they are read back from the adapter.
     */
    public void loadStatDay() {
        if (mRgStatType.getCheckedRadioButtonId() == R.id.rbDate) {
            // 월 기본 데이터
            String month = convertMonthToString(mCurrentDate);
            // The day rows and the month's records both come from one month string, so they cover
            // the same span.
            List<String> dateList = getDateList(month);

            // 월 통계 데이터
            ArrayList<HouseHoldData> houseHoldDatas = getHouseHoldDatasWhereMonth(month);

            // 통계 데이터 유형
            String dateType = mSpinDateType.getSelectedItem().toString();

            // 통계 데이터 화면 세팅 및 출력하기
            mStatDateListAdapter.refreshAdapter(dateList, houseHoldDatas, dateType);

            // 전체 합계 출력하기
            inputSumTypeAmtDate();

        } else if (mRgStatType.getCheckedRadioButtonId() == R.id.rbCategory) {
            // 일 통계 데이터
            ArrayList<HouseHoldData> houseHoldDatas = getHouseHoldDatasWhereDate(convertDateToString(mCurrentDate));

            // 통계 데이터 화면 세팅 및 출력하기
            mStatCategoryListAdapter.refreshAdapter(houseHoldDatas);

            // 전체 합계 출력하기
            inputSumTypeAmtCategory();
        } else {
            // 일 통계 데이터
            ArrayList<HouseHoldData> houseHoldDatas = getHouseHoldDatasWhereDate(convertDateToString(mCurrentDate));

            // 통계 데이터 화면 세팅 및 출력하기
            mStatExpendListAdapter.refreshAdapter(houseHoldDatas);

            // 전체 합계 출력하기
            inputSumTypeAmtExpend();
        }
    }

    /**
     * Per-month load. The date panel shows the twelve months of mCurrentDate's year with that
     * year's records, while the other panels show only mCurrentDate's month.
     */
    public void loadStatMonth() {
        if (mRgStatType.getCheckedRadioButtonId() == R.id.rbDate) {
            // 년 기본 데이터
            String year = convertYearToYearString(mCurrentDate);
            // The month rows and the year's records share one year string.
            List<String> monthList = getMonthList(year);

            // 년 통계 데이터
            ArrayList<HouseHoldData> houseHoldDatas = getHouseHoldDatasWhereYear(year);

            // 통계 데이터 유형
            String dateType = mSpinDateType.getSelectedItem().toString();

            // 통계 데이터 화면 세팅 및 출력하기
            mStatDateListAdapter.refreshAdapter(monthList, houseHoldDatas, dateType);

            // 전체 합계 출력하기
            inputSumTypeAmtDate();

        } else if (mRgStatType.getCheckedRadioButtonId() == R.id.rbCategory) {
            // 월 통계 데이터
            ArrayList<HouseHoldData> houseHoldDatas = getHouseHoldDatasWhereMonth(convertMonthToString(mCurrentDate));

            // 통계 데이터 화면 세팅 및 출력하기
            mStatCategoryListAdapter.refreshAdapter(houseHoldDatas);

            // 전체 합계 출력하기
            inputSumTypeAmtCategory();
        } else {
            // 월 통계 데이터
            ArrayList<HouseHoldData> houseHoldDatas = getHouseHoldDatasWhereMonth(convertMonthToString(mCurrentDate));

            // 통계 데이터 화면 세팅 및 출력하기
            mStatExpendListAdapter.refreshAdapter(houseHoldDatas);

            // 전체 합계 출력하기
            inputSumTypeAmtExpend();
        }
    }

    /**
     * Reads the period back from the button text, so the button must hold a slash date. onClick
     * ensures this by calling here only for category or expenditure in per-day mode.
     */
    private void showDatePickerDialog() {
        int[] yearMonthDayInt = getYearMonthDay(convertSlashDateStringToDate(mBtnDate.getText().toString()));
        // getYearMonthDay returns a 1-based month but DatePickerDialog takes a 0-based one, hence
        // the minus one; month 3 is passed as 2.
        mDatePickerDialog.updateDate(yearMonthDayInt[0], yearMonthDayInt[1] - 1, yearMonthDayInt[2]);
        mDatePickerDialog.show();
    }

    /**
     * Returns year, 1-based month and day of month, in that order.
     */
    private int[] getYearMonthDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * Steps back one unit for the mode. The date panel moves a month in per-day mode and a year in
     * per-month mode; category or expenditure moves a day or a month. Calendar rolls over
     * boundaries, so a day back from day 1 lands on the previous month's last day. With no
     * matching radio id, nothing happens.
     */
    private void movePrevPage() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentDate);

        int checkedId = mRgStatType.getCheckedRadioButtonId();
        String dateType = mSpinDateType.getSelectedItem().toString();

        if (checkedId == R.id.rbDate && dateType.equals("일별")) {
            calendar.add(Calendar.MONTH, -1);

            // The period is set before loading because the load methods read mCurrentDate.
            inputMonthTextView(convertMonthToString(calendar.getTime()));

            loadStatDay();
        } else if (checkedId == R.id.rbDate && dateType.equals("월별")) {
            calendar.add(Calendar.YEAR, -1);

            inputYearTextView(convertYearToYearString(calendar.getTime()));

            loadStatMonth();
        } else if ((checkedId == R.id.rbCategory || checkedId == R.id.rbExpend) && dateType.equals("일별")) {
            calendar.add(Calendar.DATE, -1);

            inputDateTextView(convertDateToString(calendar.getTime()));

            loadStatDay();
        } else if ((checkedId == R.id.rbCategory || checkedId == R.id.rbExpend) && dateType.equals("월별")) {
            calendar.add(Calendar.MONTH, -1);

            inputMonthTextView(convertMonthToString(calendar.getTime()));

            loadStatMonth();
        }
    }

    /**
     * Mirrors movePrevPage with steps of +1; a month forward from the twelfth month carries into
     * the next year.
     */
    private void moveNextPage() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentDate);

        int checkedId = mRgStatType.getCheckedRadioButtonId();
        String dateType = mSpinDateType.getSelectedItem().toString();

        if (checkedId == R.id.rbDate && dateType.equals("일별")) {
            calendar.add(Calendar.MONTH, 1);

            inputMonthTextView(convertMonthToString(calendar.getTime()));

            loadStatDay();
        } else if (checkedId == R.id.rbDate && dateType.equals("월별")) {
            calendar.add(Calendar.YEAR, 1);

            inputYearTextView(convertYearToYearString(calendar.getTime()));

            loadStatMonth();
        } else if ((checkedId == R.id.rbCategory || checkedId == R.id.rbExpend) && dateType.equals("일별")) {
            calendar.add(Calendar.DATE, 1);

            inputDateTextView(convertDateToString(calendar.getTime()));

            loadStatDay();
        } else if ((checkedId == R.id.rbCategory || checkedId == R.id.rbExpend) && dateType.equals("월별")) {
            calendar.add(Calendar.MONTH, 1);

            inputMonthTextView(convertMonthToString(calendar.getTime()));

            loadStatMonth();
        }
    }

    @Override
    public void onClick(View v) {

        // btnDate opens the picker that matches the label's shape. That is a month picker for date
        // per-day and for category or expenditure per-month, a year picker for date per-month, and
        // the day picker for category or expenditure per-day.
        switch (v.getId()) {
            case R.id.btnDate: {

                int checkedId = mRgStatType.getCheckedRadioButtonId();
                String dateType = mSpinDateType.getSelectedItem().toString();

                if (checkedId == R.id.rbDate && dateType.equals("일별")) {
                    showMonthPickerDialog();
                } else if (checkedId == R.id.rbDate && dateType.equals("월별")) {
                    showYearPickerDialog();
                } else if ((checkedId == R.id.rbCategory || checkedId == R.id.rbExpend) && dateType.equals("일별")) {
                    showDatePickerDialog();
                } else if ((checkedId == R.id.rbCategory || checkedId == R.id.rbExpend) && dateType.equals("월별")) {
                    showMonthPickerDialog();
                }
            }
            break;

            case R.id.btnPrevPage: {
                movePrevPage();
            }
            break;

            case R.id.btnNextPage: {
                moveNextPage();
            }
            break;
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are 0-based, so one is added before building four-digit year,
        // two-digit month and two-digit day; month 0 and day 5 become 01 and 05.
        String date = String.format(Locale.getDefault(), "%04d%02d%02d", year, (month + 1), dayOfMonth);
        inputDateTextView(date);

        // This always loads per day, because the day picker is opened only in per-day mode.
        loadStatDay();
    }

    /**
     * Runs one ApiManager month request and stores the result in dataList for the joining caller.
     * It is started once and has no other state.
     */
    private class DataSelectMonthThread extends Thread {
        int holdIdx;
        String month;
        ArrayList<HouseHoldData> dataList;

        public DataSelectMonthThread(int holdIdx, String month) {
            this.holdIdx = holdIdx;
            this.month = month;
        }

        @Override
        public void run() {
            super.run();
            dataList = requestDataSelectMonth(holdIdx, month);
        }
    }

    /**
     * Year counterpart of the month worker; dataList stays null until run completes.
     */
    private class DataSelectYearThread extends Thread {
        int holdIdx;
        String year;
        ArrayList<HouseHoldData> dataList;

        public DataSelectYearThread(int holdIdx, String year) {
            this.holdIdx = holdIdx;
            this.year = year;
        }

        @Override
        public void run() {
            super.run();
            dataList = requestDataSelectYear(holdIdx, year);
        }
    }

    /**
     * Day counterpart of the month worker, used by the category and expenditure per-day loads.
     */
    private class DataSelectDateThread extends Thread {
        int holdIdx;
        String date;
        ArrayList<HouseHoldData> dataList;

        public DataSelectDateThread(int holdIdx, String date) {
            this.holdIdx = holdIdx;
            this.date = date;
        }

        @Override
        public void run() {
            super.run();
            dataList = requestDataSelectDate(holdIdx, date);
        }
    }
}
