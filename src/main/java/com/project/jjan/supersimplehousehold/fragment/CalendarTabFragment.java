/*
 * Hosts the calendar tab: a month button with previous and next arrows, monthly and six weekly
 * income and expense labels, and an add button. The grid itself is drawn by a CalendarFragment
 * placed in R.id.frameLayout under TAG_CALENDAR_FRAGMENT. mCurrentMonthDate holds the shown month,
 * and every month change updates the button text and replaces the calendar fragment with one built
 * for the new month. Calls aimed at the grid, such as refreshing dates or recomputing sums, find
 * that fragment by tag and forward to it, while inputSumAmt with arrays writes finished totals
 * into the labels. New records are entered through InputDialog and saved to SQLite, or to the
 * server on a worker thread when a hold is selected.
 */
package com.project.jjan.supersimplehousehold.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.activity.MainActivity;
import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.data.HouseHoldData;
import com.project.jjan.supersimplehousehold.data.UserData;
import com.project.jjan.supersimplehousehold.dialog.InputDialog;
import com.project.jjan.supersimplehousehold.network.ApiManager;
import com.project.jjan.supersimplehousehold.sqlite.DBHelper;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 달력 탭 Parent Fragment
 */
public class CalendarTabFragment extends Fragment implements View.OnClickListener{
    /**
     * Tag given with each replace; getCalendarFragment finds the current calendar by it.
     */
    public static final String TAG_CALENDAR_FRAGMENT = "calendar";

    /**
     * Taken in onCreate from getContext and later cast to MainActivity, so the host must be that
     * activity.
     */
    private Context mContext;

    private TextView mTvPlusAmt;
    private TextView mTvMinusAmt;
    private TextView mTvWeekPlusAmt1;
    private TextView mTvWeekMinusAmt1;
    private TextView mTvWeekPlusAmt2;
    private TextView mTvWeekMinusAmt2;
    private TextView mTvWeekPlusAmt3;
    private TextView mTvWeekMinusAmt3;
    private TextView mTvWeekPlusAmt4;
    private TextView mTvWeekMinusAmt4;
    private TextView mTvWeekPlusAmt5;
    private TextView mTvWeekMinusAmt5;
    private TextView mTvWeekPlusAmt6;
    private TextView mTvWeekMinusAmt6;
    private Button mBtnDate;
    private ImageButton mBtnPrevPage;
    private ImageButton mBtnNextPage;
    private FloatingActionButton mFabAdd;

    /**
     * Set to today in initView and changed only by the arrow buttons and inputMonthTextView; each
     * change is followed by a fragment replace.
     */
    private Date mCurrentMonthDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_tab, container, false);

        initView(view);
        initListener();
        setViewValue();

        // getFragmentManager is the manager this fragment belongs to, so the calendar is added
        // beside this fragment rather than as a child. A new CalendarFragment replaces the one an
        // earlier view of this fragment left there, so the tag lookup finds only the current one.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frameLayout, newCalendarFragment(FunctionUtil.convertMonthToString(mCurrentMonthDate)), TAG_CALENDAR_FRAGMENT);
            transaction.commit();
        }

        return view;
    }

    private void initView(View view) {
        // 현재 날짜 값 가져오기
        mCurrentMonthDate = FunctionUtil.getToday();

        mTvPlusAmt = view.findViewById(R.id.tvPlusAmt);
        mTvMinusAmt = view.findViewById(R.id.tvMinusAmt);

        mTvWeekPlusAmt1 = view.findViewById(R.id.tvWeekPlusAmt1);
        mTvWeekMinusAmt1 = view.findViewById(R.id.tvWeekMinusAmt1);

        mTvWeekPlusAmt2 = view.findViewById(R.id.tvWeekPlusAmt2);
        mTvWeekMinusAmt2 = view.findViewById(R.id.tvWeekMinusAmt2);

        mTvWeekPlusAmt3 = view.findViewById(R.id.tvWeekPlusAmt3);
        mTvWeekMinusAmt3 = view.findViewById(R.id.tvWeekMinusAmt3);

        mTvWeekPlusAmt4 = view.findViewById(R.id.tvWeekPlusAmt4);
        mTvWeekMinusAmt4 = view.findViewById(R.id.tvWeekMinusAmt4);

        mTvWeekPlusAmt5 = view.findViewById(R.id.tvWeekPlusAmt5);
        mTvWeekMinusAmt5 = view.findViewById(R.id.tvWeekMinusAmt5);

        mTvWeekPlusAmt6 = view.findViewById(R.id.tvWeekPlusAmt6);
        mTvWeekMinusAmt6 = view.findViewById(R.id.tvWeekMinusAmt6);

        mBtnDate = view.findViewById(R.id.btnDate);
        mBtnPrevPage = view.findViewById(R.id.btnPrevPage);
        mBtnNextPage = view.findViewById(R.id.btnNextPage);
        mFabAdd = view.findViewById(R.id.fabAdd);
    }

    private void initListener() {
        mBtnDate.setOnClickListener(this);
        mBtnPrevPage.setOnClickListener(this);
        mBtnNextPage.setOnClickListener(this);
        mFabAdd.setOnClickListener(this);
    }

    private void setViewValue() {
        // 달력상단 Text 셋팅
        mBtnDate.setText(FunctionUtil.convertMonthToSlashString(mCurrentMonthDate));
    }

    /**
     * 달력을 그릴 Fragment 생성하기
     */
    private CalendarFragment newCalendarFragment(String month) {
        // The month string goes in as the "monthString" argument, which CalendarFragment parses in
        // its onCreate.
        CalendarFragment calendarFragment = new CalendarFragment();

        Bundle bundle = new Bundle();
        bundle.putString("monthString", month);
        calendarFragment.setArguments(bundle);

        return calendarFragment;
    }

    /**
     * 이전 월 페이지 이동하기
     */
    private void movePrevPage() {
        // The week labels are blanked before the swap so the previous month's weekly figures are
        // not shown while the new calendar builds its sums; the monthly labels keep their old text
        // until those sums arrive.
        mCurrentMonthDate = FunctionUtil.getPrevMonth(mCurrentMonthDate);
        mBtnDate.setText(FunctionUtil.convertMonthToSlashString(mCurrentMonthDate));

        mTvWeekPlusAmt1.setText("");
        mTvWeekPlusAmt2.setText("");
        mTvWeekPlusAmt3.setText("");
        mTvWeekPlusAmt4.setText("");
        mTvWeekPlusAmt5.setText("");
        mTvWeekPlusAmt6.setText("");

        mTvWeekMinusAmt1.setText("");
        mTvWeekMinusAmt2.setText("");
        mTvWeekMinusAmt3.setText("");
        mTvWeekMinusAmt4.setText("");
        mTvWeekMinusAmt5.setText("");
        mTvWeekMinusAmt6.setText("");

        replaceFragment();
    }

    /**
     * 다음 월 페이지 이동하기
     */
    private void moveNextPage() {
        // Same steps as movePrevPage, one month forward.
        mCurrentMonthDate = FunctionUtil.getNextMonth(mCurrentMonthDate);
        mBtnDate.setText(FunctionUtil.convertMonthToSlashString(mCurrentMonthDate));

        mTvWeekPlusAmt1.setText("");
        mTvWeekPlusAmt2.setText("");
        mTvWeekPlusAmt3.setText("");
        mTvWeekPlusAmt4.setText("");
        mTvWeekPlusAmt5.setText("");
        mTvWeekPlusAmt6.setText("");

        mTvWeekMinusAmt1.setText("");
        mTvWeekMinusAmt2.setText("");
        mTvWeekMinusAmt3.setText("");
        mTvWeekMinusAmt4.setText("");
        mTvWeekMinusAmt5.setText("");
        mTvWeekMinusAmt6.setText("");

        replaceFragment();
    }

    private void replaceFragment() {
        // Replacing under the same tag keeps a single calendar fragment in the container, which
        // getCalendarFragment relies on. Nothing happens while the fragment has no manager.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frameLayout, newCalendarFragment(FunctionUtil.convertMonthToString(mCurrentMonthDate)), TAG_CALENDAR_FRAGMENT);
            transaction.commit();
        }
    }

    /**
     * 월 선택 다이얼로그 띄우기
     */
    private void showMonthPickerDialog() {
        ((MainActivity) mContext).showMonthPickerDialog(FunctionUtil.convertMonthToString(mCurrentMonthDate), 0);
    }

    /**
     * 가계부 데이터 입력 다이얼로그
     */
    public void showInputDialog() {
        // The dialog opens with today's date prefilled; the user may change it, so inputDate below
        // is read back from the returned data.
        HouseHoldData houseHoldData = new HouseHoldData();
        houseHoldData.setDate(FunctionUtil.convertDateToString(FunctionUtil.getToday()));

        InputDialog inputDialog = new InputDialog(mContext, houseHoldData);
        inputDialog.setPositiveButton("확인", view -> {
            // 확인 버튼 클릭데이터 저장
            HouseHoldData data = inputDialog.getHouseHoldData();
            // Null data closes the dialog, while a missing title or a zero amount only shows a
            // toast and leaves the dialog open for correction.
            if (data == null) {
                FunctionUtil.showToast(mContext, "데이터를 불러오는 도중 오류가 발생하였습니다.");
                inputDialog.dismiss();
                return;
            }

            // 제목 없을 시에 경고 토스트
            if (data.getTitle().isEmpty()) {
                FunctionUtil.showToast(mContext, "제목을 입력해주세요!");
                return;
            }

            // 금액이 0원일 시에 경고토스트
            if (data.getAmt() == 0) {
                FunctionUtil.showToast(mContext, "금액을 입력해주세요!");
                return;
            }

            String inputDate = data.getDate();
            // 날짜에 대한 현재 Sort 순서값 뒤에 가져오기
            int maxSort = DBHelper.getInstance(mContext).selectDayViewSort(inputDate);
            data.setSort(maxSort);

            // 선택된 가계부가 없으면 sqlite, 있으면 서버에 저장
            long result = 0;
            // With no selected hold the record goes to SQLite. Otherwise the insert runs on
            // DataInsertThread, and this click handler waits for it with join before reading the
            // returned index.
            if (PreferenceUtil.getSelectedHold(mContext) == null) {
                result = DBHelper.getInstance(mContext).insertHouseHold(data);
            } else {
                DataInsertThread dataInsertThread = new DataInsertThread(data);
                dataInsertThread.start();
                try {
                    dataInsertThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                result = dataInsertThread.idx;
            }
            // A negative result counts as failure. DataInsertThread starts at -1, so a thread that
            // never assigned idx also lands here and the dialog stays open.
            if (result < 0) {
                Toast.makeText(mContext, "가계부 데이터 저장 도중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }

            // The stored index is written back into the record before the calendar is refreshed.
            data.setIdx(result);

            // 달력에 해당 날짜 클래스를만 새로고침 함수
            ArrayList<String > dateList = new ArrayList<>();
            // Only the cell for the saved date is redrawn, through the calendar fragment found by
            // tag.
            dateList.add(inputDate);
            refreshCalendarItem(dateList);

            inputDialog.dismiss();

            FunctionUtil.showToast(mContext, String.format(Locale.getDefault(), "[%s]이(가) 저장 되었습니다.", data.getTitle()));
        });
        inputDialog.show();
    }

    /**
     * 달력에 해당 아이템들만 새로고침 하는 함수
     * @param dateList 날짜 스트링 리스트
     */
    public void refreshCalendarItem(ArrayList<String> dateList) {
        // Does nothing when no fragment under the calendar tag is attached.
        CalendarFragment calendarFragment = getCalendarFragment(getFragmentManager());
        if (calendarFragment != null) {
            calendarFragment.refreshCalendarItem(dateList);
        }
    }

    /**
     * Fragment Manager에서 캘린더 Fragment를 가져오기 위한 함수
     */
    private CalendarFragment getCalendarFragment(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            // Returns the first fragment whose tag matches; the cast expects only a
            // CalendarFragment to be added under that tag.
            List<Fragment> fragmentList = fragmentManager.getFragments();
            for (Fragment fragment : fragmentList) {
                String tag = fragment.getTag();
                if (tag != null && tag.equals(TAG_CALENDAR_FRAGMENT)) {
                    return (CalendarFragment) fragment;
                }
            }
        }

        return null;
    }

    /**
     * 가계부 > 수입/지출 입력하는 함수
     */
    public void inputSumAmt(long plusAmt, long minusAmt, long[] weekPlusAmts, long[] weekMinusAmts) {
        // 월 수입
        mTvPlusAmt.setText(String.format(Locale.getDefault(), "￦%,d", plusAmt));
        // 월 지출
        mTvMinusAmt.setText(String.format(Locale.getDefault(), "-￦%,d", minusAmt));
        //주 수입 1
        mTvWeekPlusAmt1.setText(String.format(Locale.getDefault(), "%,d", weekPlusAmts[0]));
        // Indexes 0 to 5 map to the six grid rows, so both arrays need at least six entries, and a
        // week with a zero total hides its label. The %,d pattern groups digits, so 1234567 shows
        // as 1,234,567 in an English locale.
        mTvWeekPlusAmt1.setVisibility(weekPlusAmts[0] == 0 ? View.GONE : View.VISIBLE);
        // 주 1 지출
        mTvWeekMinusAmt1.setText(String.format(Locale.getDefault(), "-%,d", weekMinusAmts[0]));
        mTvWeekMinusAmt1.setVisibility(weekMinusAmts[0] == 0 ? View.GONE : View.VISIBLE);
        // 주 2 수입
        mTvWeekPlusAmt2.setText(String.format(Locale.getDefault(), "%,d", weekPlusAmts[1]));
        mTvWeekPlusAmt2.setVisibility(weekPlusAmts[1] == 0 ? View.GONE : View.VISIBLE);
        // 주 2 지출
        mTvWeekMinusAmt2.setText(String.format(Locale.getDefault(), "-%,d", weekMinusAmts[1]));
        mTvWeekMinusAmt2.setVisibility(weekMinusAmts[1] == 0 ? View.GONE : View.VISIBLE);
        // 주 3 수입
        mTvWeekPlusAmt3.setText(String.format(Locale.getDefault(), "%,d", weekPlusAmts[2]));
        mTvWeekPlusAmt3.setVisibility(weekPlusAmts[2] == 0 ? View.GONE : View.VISIBLE);
        // 주 3 지출
        mTvWeekMinusAmt3.setText(String.format(Locale.getDefault(), "-%,d", weekMinusAmts[2]));
        mTvWeekMinusAmt3.setVisibility(weekMinusAmts[2] == 0 ? View.GONE : View.VISIBLE);
        // 주 4 수입
        mTvWeekPlusAmt4.setText(String.format(Locale.getDefault(), "%,d", weekPlusAmts[3]));
        mTvWeekPlusAmt4.setVisibility(weekPlusAmts[3] == 0 ? View.GONE : View.VISIBLE);
        // 주 4 지출
        mTvWeekMinusAmt4.setText(String.format(Locale.getDefault(), "-%,d", weekMinusAmts[3]));
        mTvWeekMinusAmt4.setVisibility(weekMinusAmts[3] == 0 ? View.GONE : View.VISIBLE);
        // 주 5 수입
        mTvWeekPlusAmt5.setText(String.format(Locale.getDefault(), "%,d", weekPlusAmts[4]));
        mTvWeekPlusAmt5.setVisibility(weekPlusAmts[4] == 0 ? View.GONE : View.VISIBLE);
        // 주 5 지출
        mTvWeekMinusAmt5.setText(String.format(Locale.getDefault(), "-%,d", weekMinusAmts[4]));
        mTvWeekMinusAmt5.setVisibility(weekMinusAmts[4] == 0 ? View.GONE : View.VISIBLE);
        // 주 6 수입
        mTvWeekPlusAmt6.setText(String.format(Locale.getDefault(), "%,d", weekPlusAmts[5]));
        mTvWeekPlusAmt6.setVisibility(weekPlusAmts[5] == 0 ? View.GONE : View.VISIBLE);
        // 주 6 지출
        mTvWeekMinusAmt6.setText(String.format(Locale.getDefault(), "-%,d", weekMinusAmts[5]));
        mTvWeekMinusAmt6.setVisibility(weekMinusAmts[5] == 0 ? View.GONE : View.VISIBLE);

        // A negative stored size is treated as unset and replaced by 10 sp; the same size goes to
        // all twelve week labels.
        float calendarFontSize = PreferenceUtil.getFontSize(mContext);
        if (calendarFontSize < 0) {
            calendarFontSize = 10.0f;
        }
        mTvWeekPlusAmt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, calendarFontSize);
        mTvWeekPlusAmt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, calendarFontSize);
        mTvWeekPlusAmt3.setTextSize(TypedValue.COMPLEX_UNIT_SP, calendarFontSize);
        mTvWeekPlusAmt4.setTextSize(TypedValue.COMPLEX_UNIT_SP, calendarFontSize);
        mTvWeekPlusAmt5.setTextSize(TypedValue.COMPLEX_UNIT_SP, calendarFontSize);
        mTvWeekPlusAmt6.setTextSize(TypedValue.COMPLEX_UNIT_SP, calendarFontSize);
        mTvWeekMinusAmt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, calendarFontSize);
        mTvWeekMinusAmt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, calendarFontSize);
        mTvWeekMinusAmt3.setTextSize(TypedValue.COMPLEX_UNIT_SP, calendarFontSize);
        mTvWeekMinusAmt4.setTextSize(TypedValue.COMPLEX_UNIT_SP, calendarFontSize);
        mTvWeekMinusAmt5.setTextSize(TypedValue.COMPLEX_UNIT_SP, calendarFontSize);
        mTvWeekMinusAmt6.setTextSize(TypedValue.COMPLEX_UNIT_SP, calendarFontSize);
    }

    /**
     * 월 변경 기능
     * @param monthString 월 변경을 원하는 텍스트
     */
    public void inputMonthTextView(String monthString) {
        // Parses the picked month with the same helper CalendarFragment uses for its argument,
        // then redraws the button and swaps in a calendar for that month.
        mCurrentMonthDate = FunctionUtil.convertMonthStringToMonth(monthString);
        mBtnDate.setText(FunctionUtil.convertMonthToSlashString(mCurrentMonthDate));
        replaceFragment();
    }

    /**
     * 캘린더의 수입/지출 입력하기
     */
    public void inputSumAmt() {
        // Asks the current calendar fragment to recompute its totals and push them out again;
        // nothing happens if no calendar is attached.
        CalendarFragment calendarFragment = getCalendarFragment(getFragmentManager());
        if (calendarFragment != null) {
            calendarFragment.inputSumAmt();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the four buttons registered in initListener; other ids fall through unhandled.
        switch (v.getId()) {
            case R.id.btnDate:
                showMonthPickerDialog();
                break;
            case R.id.btnPrevPage:
                movePrevPage();
                break;
            case R.id.btnNextPage:
                moveNextPage();
                break;
            case R.id.fabAdd:
                showInputDialog();
                break;
        }
    }

    /**
     * Carries the record in and the server index out; idx stays -1 unless the request returns a
     * value.
     */
    private class DataInsertThread extends Thread {
        HouseHoldData houseHold;
        long idx = -1;

        public DataInsertThread(HouseHoldData houseHoldData) {
            this.houseHold = houseHoldData;
        }

        @Override
        public void run() {
            super.run();

            // Runs off the main thread and reads the selected hold and the user from preferences
            // itself; requestDataInsert gets the hold index, the record and the user uid.
            UserData userData = PreferenceUtil.getMyInfo(mContext);
            HoldData holdData = PreferenceUtil.getSelectedHold(mContext);
            this.idx = ApiManager.requestDataInsert (holdData.getHoldIdx(), houseHold, userData.getUid());
        }
    }
}
