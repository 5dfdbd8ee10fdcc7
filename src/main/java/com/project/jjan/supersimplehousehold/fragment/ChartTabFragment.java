/*
 * Shows a pie chart of one month's household entries, split by the type chosen in a spinner and
 * grouped by the option chosen in a radio group. onCreateView binds the views, registers
 * listeners, fills in defaults and draws once. Every later change (swipe, spinner, radio, previous
 * or next month) funnels into loadPieChart, which builds a month key and type code and dispatches
 * to one of three fetchers. Each fetcher reads the local database when no hold is selected;
 * otherwise it starts a worker thread that queries the server and joins it, so the caller waits
 * for the result. mCurrentDate is the shared state that the month buttons change and loadPieChart
 * reads.
 */
package com.project.jjan.supersimplehousehold.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.activity.MainActivity;
import com.project.jjan.supersimplehousehold.adapter.SpinnerCommonAdapter;
import com.project.jjan.supersimplehousehold.data.PieChartData;
import com.project.jjan.supersimplehousehold.network.ApiManager;
import com.project.jjan.supersimplehousehold.sqlite.DBHelper;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChartTabFragment extends Fragment implements View.OnClickListener {

    /**
     * Captured in onCreate and used for preferences, the database, the spinner adapter and the
     * cast to MainActivity when opening the month picker.
     */
    private Context mContext;
    private SwipeRefreshLayout mSwipeRefresh;
    private Spinner mSpinType;
    private RadioGroup mRgChartType;
    private Button mBtnDate;
    private ImageButton mBtnPrevPage;
    private ImageButton mBtnNextPage;
    private PieChart mPieChart;

    /**
     * Month being charted; starts as today in initView and is later replaced only through
     * inputMonthTextView.
     */
    private Date mCurrentDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chart_tab, container, false);

        // Order matters: setViewValue must run before loadPieChart, because loadPieChart reads the
        // spinner's selected item, which is null until the adapter is set. Listeners are
        // registered first, so the default selections made in setViewValue may already trigger
        // loads.
        initView(view);
        initListener();
        setViewValue();
        loadPieChart();

        return view;
    }

    private void initView(View v) {
        mCurrentDate = FunctionUtil.getToday();

        mSwipeRefresh = v.findViewById(R.id.swipeRefresh);
        mSpinType = v.findViewById(R.id.spinType);
        mRgChartType = v.findViewById(R.id.rgChartType);
        mBtnDate = v.findViewById(R.id.btnDate);
        mBtnPrevPage = v.findViewById(R.id.btnPrevPage);
        mBtnNextPage = v.findViewById(R.id.btnNextPage);
        mPieChart = v.findViewById(R.id.pieChart);

        setAttributePieChart(mPieChart);
    }

    private void initListener() {
        // The load runs synchronously inside this callback, so the indicator is cleared only after
        // the chart has been rebuilt.
        mSwipeRefresh.setOnRefreshListener(() -> {
            mSwipeRefresh.setRefreshing(true);
            loadPieChart();
            mSwipeRefresh.setRefreshing(false);
        });

        mSpinType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                loadPieChart();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mRgChartType.setOnCheckedChangeListener((group, checkedId) -> loadPieChart());

        mBtnDate.setOnClickListener(this);
        mBtnPrevPage.setOnClickListener(this);
        mBtnNextPage.setOnClickListener(this);
    }

    private void setViewValue() {
        String currentMonth = FunctionUtil.convertMonthToSlashString(mCurrentDate);

        List<String> itemList = new ArrayList<>();
        itemList.add("지출");
        itemList.add("수입");

        SpinnerCommonAdapter adapter = new SpinnerCommonAdapter(mContext, itemList);
        mSpinType.setAdapter(adapter);
        // If the category button was not already checked, this fires the listener from
        // initListener and loads the chart before onCreateView's own call.
        mRgChartType.check(R.id.rbCategory);
        mBtnDate.setText(currentMonth);
    }

    /**
     * Groups by category. A null selected hold means local mode, and the query goes to DBHelper.
     * Otherwise the server thread is started and joined, blocking the caller. If the join is
     * interrupted, the thread's list field is returned in whatever state it has reached.
     */
    private List<PieChartData> getHouseHoldDatasWhereMonthGroupCategory(String date, String type) {
        // 비회원 OR 로컬에서 조회
        if(PreferenceUtil.getSelectedHold(mContext) == null) {
            return DBHelper.getInstance(mContext).selectPieChartListWhereMonthTypeGroupCategory(date, type);
        }

        // 회원 OR 서버에서 조회
        PieChartCategoryThread categoryThread = new PieChartCategoryThread(date, type);
        categoryThread.start();
        try {
            categoryThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return categoryThread.pieChartList;
    }

    /**
     * Same local-or-server path as the category variant, but grouped by expend.
     */
    private List<PieChartData> getHouseHoldDatasWhereMonthGroupExpend(String date, String type) {
        // 비회원 OR 로컬에서 조회
        if(PreferenceUtil.getSelectedHold(mContext) == null) {
            return DBHelper.getInstance(mContext).selectPieChartListWhereMonthTypeGroupExpend(date, type);
        }

        // 회원 OR 서버에서 조회
        PieChartExpendThread expendThread = new PieChartExpendThread(date, type);
        expendThread.start();
        try {
            expendThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return expendThread.pieChartList;
    }

    /**
     * Same local-or-server path as the category variant, but grouped by title.
     */
    private List<PieChartData> getHouseHoldDatasWhereMonthGroupTitle(String date, String type) {
        // 비회원 OR 로컬에서 조회
        if (PreferenceUtil.getSelectedHold(mContext) == null) {
            return DBHelper.getInstance(mContext).selectPieChartListWhereMonthTypeGroupTitle(date, type);
        }

        // 회원 OR 서버에서 조회
        PieChartTitleThread titleThread = new PieChartTitleThread(date, type);
        titleThread.start();
        try {
            titleThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return titleThread.pieChartList;
    }

    /**
     * Chart-level styling applied once from initView; setPieChartData later only replaces the data
     * and data-set styling.
     */
    private void setAttributePieChart(PieChart pieChart) {
        pieChart.setUsePercentValues(true); // 퍼센트 표기
        pieChart.getDescription().setEnabled(false); // label 삭제
        pieChart.setExtraOffsets(20, 0, 20, 0);

        // 가운데
        pieChart.setDrawCenterText(false); // 중앙에 텍스트 없앰
        pieChart.setDrawHoleEnabled(false);
        pieChart.setRotationAngle(0); // 회전 각도
        pieChart.setRotationEnabled(false); // 돌릴 수 없도록 설정
        pieChart.setHighlightPerTapEnabled(false); // 클릭해도 강조 없앰

        // 범례
        Legend l = pieChart.getLegend();
        l.setEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);

        // 데이터 설정 전 디폴트
        pieChart.setEntryLabelColor(getResources().getColor(R.color.colorDarkGray));
        pieChart.setEntryLabelTextSize(12f);
    }

    /**
     * Turns each row into a slice sized by its amount and labelled with its entry name. Because
     * percent values are enabled and a PercentFormatter is used, labels show shares of the total:
     * amounts 300 and 100 render as 75 % and 25 %. An empty list yields an empty data set.
     */
    private void setPieChartData(List<PieChartData> list) {
        ArrayList<PieEntry> entries = new ArrayList<>();

        for(PieChartData data : list) {
            entries.add(new PieEntry(data.getAmt(), data.getEntryName()));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setDrawIcons(false);

        // 간격
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);

        // 여기에서 차트의 색 정해줌
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        dataSet.setColors(colors);

        // 선 위치 및 크기 설정
        dataSet.setValueLinePart1OffsetPercentage(90f);
        dataSet.setValueLinePart1Length(0.6f);
        dataSet.setValueLinePart2Length(0.3f);
        // 선 바깥쪽에 위치
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(getResources().getColor(R.color.colorDarkGray));
        mPieChart.setData(data);

        // Clears any earlier highlight and forces a redraw with the new data.
        mPieChart.highlightValues(null);
        mPieChart.invalidate();
    }

    /**
     * Parses a month string into mCurrentDate and shows it on the date button. It does not reload
     * the chart, so callers follow it with loadPieChart, as onClick does.
     */
    public void inputMonthTextView(String date) {
        mCurrentDate = FunctionUtil.convertMonthStringToMonth(date);
        mBtnDate.setText(FunctionUtil.convertMonthToSlashString(mCurrentDate));
    }

    public void loadPieChart() {
        String date = FunctionUtil.convertMonthToString(mCurrentDate);
        // Only the first spinner item maps to "M"; any other selection maps to "P".
        String type = mSpinType.getSelectedItem().toString().equals("지출") ? "M" : "P";
        int rgCode = mRgChartType.getCheckedRadioButtonId();

        List<PieChartData> list;

        // Any checked id other than rbCategory or rbExpend, including no selection (-1), falls
        // through to the title grouping.
        if(rgCode == R.id.rbCategory) {
            list = getHouseHoldDatasWhereMonthGroupCategory(date, type);
        }
        else if(rgCode == R.id.rbExpend) {
            list = getHouseHoldDatasWhereMonthGroupExpend(date, type);
        }
        else {
            list = getHouseHoldDatasWhereMonthGroupTitle(date, type);
        }

        setPieChartData(list);
    }

    private void showMonthPickerDialog() {
        // Opens the picker owned by MainActivity with the current month; the hosting context must
        // be a MainActivity, or the cast fails.
        String currentMonth = FunctionUtil.convertMonthToString(mCurrentDate);

        ((MainActivity) mContext).showMonthPickerDialog(currentMonth, 3);
    }

    private void movePrevPage() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentDate);
        // Calendar rolls the year as needed: going back from a January gives the previous year's
        // December.
        calendar.add(Calendar.MONTH, -1);

        // Goes through the month string so that inputMonthTextView updates both mCurrentDate and
        // the button text in one place.
        String monthStr = FunctionUtil.convertMonthToString(calendar.getTime());

        inputMonthTextView(monthStr);
    }

    private void moveNextPage() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentDate);
        calendar.add(Calendar.MONTH, 1);

        String monthStr = FunctionUtil.convertMonthToString(calendar.getTime());

        inputMonthTextView(monthStr);
    }

    @Override
    public void onClick(View view) {
        // The month buttons change mCurrentDate first and then reload; the date button only opens
        // the picker and does not reload here.
        switch(view.getId()) {
            case R.id.btnDate:
                showMonthPickerDialog();
                break;
            case R.id.btnPrevPage:
                movePrevPage();
                loadPieChart();
                break;
            case R.id.btnNextPage:
                moveNextPage();
                loadPieChart();
                break;
        }
    }

    /**
     * Worker for the server category query. pieChartList is written on this thread and read by the
     * caller after join, which makes the write visible to the caller.
     */
    private class PieChartCategoryThread extends Thread {
        String date;
        String type;

        List<PieChartData> pieChartList;

        public PieChartCategoryThread(String date, String type) {
            this.date = date;
            this.type = type;
        }

        @Override
        public void run() {
            super.run();
            // Reads the selected hold again here; the caller has already checked that it was
            // non-null before starting the thread.
            pieChartList = ApiManager.requestDataSelectPieChartCategory(PreferenceUtil.getSelectedHold(mContext).getHoldIdx(), date, type);
        }
    }

    /**
     * Server counterpart of the expend query, used the same way: start, join, then read
     * pieChartList.
     */
    private class PieChartExpendThread extends Thread {
        String date;
        String type;

        List<PieChartData> pieChartList;

        public PieChartExpendThread(String date, String type) {
            this.date = date;
            this.type = type;
        }

        @Override
        public void run() {
            super.run();

            pieChartList = ApiManager.requestDataSelectPieChartExpend(PreferenceUtil.getSelectedHold(mContext).getHoldIdx(), date, type);
        }
    }

    /**
     * Server counterpart of the title query, with the same start-join-read pattern.
     */
    private class PieChartTitleThread extends Thread {
        String date;
        String type;

        List<PieChartData> pieChartList;

        public PieChartTitleThread(String date, String type) {
            this.date = date;
            this.type = type;
        }

        @Override
        public void run() {
            super.run();
            pieChartList = ApiManager.requestDataSelectPieChartTitle(PreferenceUtil.getSelectedHold(mContext).getHoldIdx(), date, type);
        }
    }
}
