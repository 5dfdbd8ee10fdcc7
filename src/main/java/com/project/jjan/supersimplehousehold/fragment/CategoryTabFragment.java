/*
 * Shows one month of household entries, filtered by a category or an expend name picked in a
 * spinner, with income and expense totals above the list. Every load goes through
 * getHouseHoldDatas. It reads the local DBHelper when PreferenceUtil has no selected hold;
 * otherwise it starts one of the inner Thread subclasses, which calls ApiManager, and joins it.
 * The radio group switches the spinner between category names and expend names. Swipe refresh,
 * spinner selection, the month arrows and inputMonthTextView reload the adapter and then call
 * inputSumAmt. Adding and editing go through InputDialog, and deleting goes through remove mode
 * and a CustomAlertDialog.
 */
package com.project.jjan.supersimplehousehold.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.activity.MainActivity;
import com.project.jjan.supersimplehousehold.adapter.CategoryViewListAdapter;
import com.project.jjan.supersimplehousehold.adapter.SpinnerCommonAdapter;
import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.data.HouseHoldData;
import com.project.jjan.supersimplehousehold.data.UserData;
import com.project.jjan.supersimplehousehold.dialog.CustomAlertDialog;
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
 * Implements View.OnClickListener so the date button, both month arrows and both floating buttons
 * share the single onClick switch.
 */
public class CategoryTabFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreate and used by every DBHelper, PreferenceUtil and ApiManager call, every dialog
     * and toast, and the MainActivity cast in showMonthPickerDialog.
     */
    private Context mContext = null;
    private FloatingActionButton mFabAdd;
    private FloatingActionButton mFabRemove;
    private TextView mTvPlusAmt;
    private TextView mTvMinusAmt;
    private CheckBox mChkAllSelect;
    private Spinner mSpinCategory;
    private Button mBtnDate;
    private ImageButton mBtnPrevMonth;
    private ImageButton mBtnNextMonth;
    private RecyclerView mRvCategoryViewList;
    private LinearLayout mLayoutRemove;
    private CategoryViewListAdapter mCategoryViewListAdapter;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Adapter position of the entry being edited, or -1 for a new entry; the confirm handler later
     * passes it to setItem to replace that row.
     */
    private int mSelectedPosition = -1;

    /**
     * Month being displayed. It starts from FunctionUtil.getToday(), the arrows and
     * inputMonthTextView change it, and it is turned into a month string for every query and into
     * the button label.
     */
    private Date mCurrentMonthDate;
    /**
     * Decides whether the spinner lists categories (rbCategory) or expend names (rbExpend), and
     * which query getHouseHoldDatas runs.
     */
    private RadioGroup rgStatType;
    /**
     * Kept as a field so the radio listener can swap the spinner items in place instead of
     * building a new adapter.
     */
    private SpinnerCommonAdapter spinnerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments are attached before onCreate, so getContext returns the host here.
        mContext = getContext();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_tab, container, false);

        // The order matters: initListener installs listeners that use spinnerAdapter and
        // mCategoryViewListAdapter, setViewValue creates both, and inputSumAmt reads the adapter's
        // sums, so it must come last.
        initView(view);
        initListener();
        setViewValue();
        inputSumAmt();
        return view;
    }

    private void initView(View view) {
        // The first month shown is the month containing today's date.
        mCurrentMonthDate = FunctionUtil.getToday();

        mLayoutRemove = view.findViewById(R.id.layoutRemove);
        mSwipeRefresh = view.findViewById(R.id.swipeRefresh);

        mTvPlusAmt = view.findViewById(R.id.tvPlusAmt);
        mTvMinusAmt = view.findViewById(R.id.tvMinusAmt);

        mChkAllSelect = view.findViewById(R.id.chkAllSelect);
        mSpinCategory = view.findViewById(R.id.spinCategory);

        mBtnDate = view.findViewById(R.id.btnDate);
        mBtnPrevMonth = view.findViewById(R.id.btnPrevPage);
        mBtnNextMonth = view.findViewById(R.id.btnNextPage);

        mFabAdd = view.findViewById(R.id.fabAdd);
        mFabRemove = view.findViewById(R.id.fabRemove);

        mRvCategoryViewList = view.findViewById(R.id.rvCategoryViewList);

        FunctionUtil.setRecyclerViewCommonSetting(mContext, mRvCategoryViewList, true);

        rgStatType = view.findViewById(R.id.rgStatType);
    }

    private void initListener() {

        // Reloads the displayed month for the current spinner item, in the mode set by the radio
        // group, then refreshes the totals.
        mSwipeRefresh.setOnRefreshListener(() -> {
            mSwipeRefresh.setRefreshing(true);

            String month = FunctionUtil.convertMonthToString(mCurrentMonthDate);
            // The spinner's visible label is the filter value. Position 0 holds the "전체" entry
            // that getCategoryList and getExpendList insert.
            String category = mSpinCategory.getSelectedItem().toString();
            ArrayList<HouseHoldData> houseHoldDatas = getHouseHoldDatas(month, category, rgStatType.getCheckedRadioButtonId() == R.id.rbExpend);
            mCategoryViewListAdapter.setHouseHoldDatas(houseHoldDatas);

            inputSumAmt();
            mSwipeRefresh.setRefreshing(false);
        });

        // Checking the box selects or clears every row for deletion; setRemoveMode unchecks it
        // each time the mode changes.
        mChkAllSelect.setOnCheckedChangeListener((buttonView, isChecked) -> mCategoryViewListAdapter.setAllChecked(isChecked));

        // Picking a name reloads the current month's entries for that name, as a category or an
        // expend depending on the radio group.
        mSpinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String month = FunctionUtil.convertMonthToString(mCurrentMonthDate);
                String category = parent.getSelectedItem().toString();
                ArrayList<HouseHoldData> houseHoldDatas = getHouseHoldDatas(month, category, rgStatType.getCheckedRadioButtonId() == R.id.rbExpend);
                mCategoryViewListAdapter.setHouseHoldDatas(houseHoldDatas);
                inputSumAmt();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mBtnDate.setOnClickListener(this);
        mBtnPrevMonth.setOnClickListener(this);
        mBtnNextMonth.setOnClickListener(this);

        mFabAdd.setOnClickListener(this);
        mFabRemove.setOnClickListener(this);

        // Switching mode replaces the spinner items with category names for rbCategory and expend
        // names otherwise, moves the selection back to position 0, and reloads the list directly.
        rgStatType.setOnCheckedChangeListener((group, checkedId) -> {
            spinnerAdapter.setItems(checkedId == R.id.rbCategory ? getCategoryList() : getExpendList());
            mSpinCategory.setSelection(0);

            String month = FunctionUtil.convertMonthToString(mCurrentMonthDate);
            String category = mSpinCategory.getSelectedItem().toString();
            // Uses the checkedId handed to the listener, which already names the newly checked
            // button.
            ArrayList<HouseHoldData> houseHoldDatas = getHouseHoldDatas(month, category, checkedId == R.id.rbExpend);
            mCategoryViewListAdapter.setHouseHoldDatas(houseHoldDatas);
            inputSumAmt();
        });
    }

    /**
     * Builds the first screen state: hidden remove bar, category spinner, first list, month label
     * and parked remove button.
     */
    private void setViewValue() {
        mLayoutRemove.setVisibility(View.GONE);      // 삭제모드 메뉴

        // 카테고리 스피너 어댑터
        spinnerAdapter = new SpinnerCommonAdapter(mContext, getCategoryList());
        mSpinCategory.setAdapter(spinnerAdapter);


        // 카테고리뷰 리스트어댑터 설정
        String month = FunctionUtil.convertMonthToString(mCurrentMonthDate);
        // The first load always runs in category mode (false), matching the rbCategory button
        // checked at the end of this method.
        ArrayList<HouseHoldData> houseHoldDatas = getHouseHoldDatas(month, mSpinCategory.getSelectedItem().toString(), false);
        mCategoryViewListAdapter = new CategoryViewListAdapter(mContext, this, houseHoldDatas);
        mRvCategoryViewList.setAdapter(mCategoryViewListAdapter);

        // 버튼 날짜 설정
        mBtnDate.setText(FunctionUtil.convertMonthToSlashString(mCurrentMonthDate));

        // 삭제 플로팅버튼 두기
        mFabRemove.setY(500);

        // Checks the category button so the radio group agrees with the category list loaded
        // above.
        rgStatType.check(R.id.rbCategory);

    }

    /**
     * Returns the spinner items for category mode with "전체" prepended at index 0. With no hold
     * selected they come from the local DBHelper, otherwise from the server through
     * CategoryNameListThread.
     */
    private List<String> getCategoryList() {
        if(PreferenceUtil.getSelectedHold(mContext) == null)    {   // 가계부 미설정
            List<String> categoryList = DBHelper.getInstance(mContext).selectCategoryNameList();
            categoryList.add(0, "전체");
            return categoryList;
        } else {    // 가계부 설정
            CategoryNameListThread categoryNameListThread = new CategoryNameListThread();
            // start followed by join blocks the caller until run has assigned categoryList; join
            // also makes that assignment visible to this thread.
            categoryNameListThread.start();
            try {
                categoryNameListThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "카테고리를 불러오는 도중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                // An interrupted wait yields an empty list with no "전체" entry.
                return new ArrayList<>();
            }

            // Prepending keeps position 0 as the choice that the add path in showInputDialog
            // treats as matching every category.
            categoryNameListThread.categoryList.add(0, "전체");
            return categoryNameListThread.categoryList;
        }
    }

    /**
     * Expend counterpart of getCategoryList: the same local or server split, the same "전체" prefix
     * at index 0, and the same empty list on interruption.
     */
    private List<String> getExpendList() {
        if(PreferenceUtil.getSelectedHold(mContext) == null)    {   // 가계부 미설정
            List<String> expendList = DBHelper.getInstance(mContext).selectExpendNameList();
            expendList.add(0, "전체");
            return expendList;
        } else {    // 가계부 설정
            ExpendNameListThread expendNameListThread = new ExpendNameListThread();
            expendNameListThread.start();
            try {
                expendNameListThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "지출처를 불러오는 도중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                return new ArrayList<>();
            }

            expendNameListThread.expendList.add(0, "전체");
            return expendNameListThread.expendList;
        }
    }

    /**
     * Returns the month's entries whose category, or expend when isExpend is true, matches
     * categoryOrExpend. The selected hold picks the source: the local DBHelper when there is none,
     * otherwise a server thread given the hold's index.
     */
    private ArrayList<HouseHoldData> getHouseHoldDatas(String month, String categoryOrExpend, boolean isExpend) {
        HoldData selectedHold = PreferenceUtil.getSelectedHold(mContext);
        if(selectedHold == null)    {   // 가계부 미설정
            if(isExpend)    {
                return DBHelper.getInstance(mContext).selectHouseHoldListWhereMonthExpend(month, categoryOrExpend);
            } else {
                return DBHelper.getInstance(mContext).selectHouseHoldListWhereMonthCategory(month, categoryOrExpend);
            }
        } else {    // 가계부 설정
            if(isExpend)    {
                DataSelectMonthExpendThread dataSelectMonthExpendThread = new DataSelectMonthExpendThread(selectedHold.getHoldIdx(), month, categoryOrExpend);
                dataSelectMonthExpendThread.start();
                try {
                    dataSelectMonthExpendThread.join();
                } catch (InterruptedException e) {
                    // After an interrupted wait the method still returns the thread's dataList,
                    // holding whatever run had assigned by then.
                    e.printStackTrace();
                }
                return dataSelectMonthExpendThread.dataList;
            } else {
                DataSelectMonthCategoryThread dataSelectMonthCategoryThread = new DataSelectMonthCategoryThread(selectedHold.getHoldIdx(), month, categoryOrExpend);
                dataSelectMonthCategoryThread.start();
                try {
                    dataSelectMonthCategoryThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return dataSelectMonthCategoryThread.dataList;
            }
        }
    }

    // 전 월 보기
    private void movePrevMonth() {
        // inputMonthTextView re-parses the month string into mCurrentMonthDate, sets the label and
        // reloads the list for the new month.
        mCurrentMonthDate = FunctionUtil.getPrevMonth(mCurrentMonthDate);

        mBtnDate.setText(FunctionUtil.convertMonthToSlashString(mCurrentMonthDate));
        inputMonthTextView(FunctionUtil.convertMonthToString(mCurrentMonthDate));
    }

    // 다음 월 보기
    private void moveNextMonth() {
        // Same flow as movePrevMonth, one month forward.
        mCurrentMonthDate = FunctionUtil.getNextMonth(mCurrentMonthDate);

        mBtnDate.setText(FunctionUtil.convertMonthToSlashString(mCurrentMonthDate));
        inputMonthTextView(FunctionUtil.convertMonthToString(mCurrentMonthDate));
    }

    // 월 선택 다이얼로그 보이기
    private void showMonthPickerDialog() {
        // The cast needs the fragment to be hosted by MainActivity; the current month string and 1
        // are passed to its picker.
        MainActivity mainActivity = (MainActivity) mContext;
        mainActivity.showMonthPickerDialog(FunctionUtil.convertMonthToString(mCurrentMonthDate), 1);
    }

    // 상하단 합계 입력하기
    public void inputSumAmt() {
        // Index 0 of the adapter's sums is shown as income and index 1 as expense. With {150000,
        // 42000}, a comma-grouping locale shows "￦150,000" and "-￦42,000".
        long[] sumAmt = mCategoryViewListAdapter.getSumAmt();

        mTvPlusAmt.setText(String.format(Locale.getDefault(), "￦%,d", sumAmt[0]));
        mTvMinusAmt.setText(String.format(Locale.getDefault(), "-￦%,d", sumAmt[1]));
    }

    // 입력 다이얼로그 열기
    public void showInputDialog(final int selectedPosition, HouseHoldData houseHoldData) {
        mSelectedPosition = selectedPosition;
        if(houseHoldData == null)   {   // 입력
            houseHoldData = new HouseHoldData();
            houseHoldData.setDate(FunctionUtil.convertDateToString(FunctionUtil.getToday()));
            houseHoldData.setCategory(mSpinCategory.getSelectedItem().toString());
        }

        InputDialog inputDialog = new InputDialog(mContext, houseHoldData);
        // Validates before saving. A null result shows a toast and closes the dialog; an empty
        // title or a zero amount shows a toast and leaves the dialog open for correction.
        inputDialog.setPositiveButton("확인", view -> {
            HouseHoldData data = inputDialog.getHouseHoldData();

            if (data == null) {
                FunctionUtil.showToast(mContext, "데이터를 불러오는 도중 오류가 발생하였습니다.");
                inputDialog.dismiss();
                return;
            }
            if (data.getTitle().isEmpty()) {   // 제목 없음
                FunctionUtil.showToast(mContext, "제목을 입력해주세요!");
                return;
            }
            if (data.getAmt() == 0) {    // 금액 없음
                FunctionUtil.showToast(mContext, "금액을 입력해주세요!");
                return;
            }

            // Insert path. The day sort value is read from the local DBHelper whether or not a
            // hold is selected.
            if(data.getIdx() < 0) {     // 자료 추가
                String date = data.getDate();

                int sort = DBHelper.getInstance(mContext).selectDayViewSort(date);
                data.setSort(sort);

                long insertIdx;
                if(PreferenceUtil.getSelectedHold(mContext) == null) {  // 가계부 미설정
                    insertIdx = DBHelper.getInstance(mContext).insertHouseHold(data);

                } else {    // 가계부 설정
                    DataInsertThread dataInsertThread = new DataInsertThread(data);
                    dataInsertThread.start();
                    try {
                        dataInsertThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // An interrupted wait leaves idx at its initial -1, so it is reported as a
                    // failure here, as is a failed local insert.
                    insertIdx = dataInsertThread.idx;
                }
                if(insertIdx < 0) {
                    Toast.makeText(mContext, "가계부 데이터 저장 도중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Stores the new id on the entry so later edits and deletes through the list
                // address the stored record.
                data.setIdx(insertIdx);

                String insertMonth = FunctionUtil.convertDateStringToMonthString(date);
                String currentMonth = FunctionUtil.convertMonthToString(mCurrentMonthDate);
                boolean isExpend = rgStatType.getCheckedRadioButtonId() == R.id.rbExpend;
                String insertCategory = isExpend ? data.getExpend() : data.getCategory();
                String currentCategory = mSpinCategory.getSelectedItem().toString();

                // A new entry is shown only if it falls in the displayed month and the spinner is
                // on "전체" or its category (its expend in expend mode) matches. Otherwise it is
                // saved but stays off the current list. In expend mode it goes to the end.
                if(insertMonth.equals(currentMonth) && (currentCategory.equals("전체") || insertCategory.equals(currentCategory)))   {
                    // In category mode the insert position is DBHelper.selectCategorySort for the
                    // month and category, read locally even when a hold is selected.
                    int categorySort = isExpend ? mCategoryViewListAdapter.getItemCount() : DBHelper.getInstance(mContext).selectCategorySort(insertMonth, insertCategory);
                    mCategoryViewListAdapter.addItem(categorySort, data);
                }
            } else {        // 자료 업데이트
                // Update path. The local update's result is not checked; a failed server update
                // shows a toast and leaves the dialog open.
                if(PreferenceUtil.getSelectedHold(mContext) == null) {
                    DBHelper.getInstance(mContext).updateHouseHold(data);
                } else {
                    DataUpdateThread dataUpdateThread = new DataUpdateThread(data);
                    dataUpdateThread.start();
                    try {
                        dataUpdateThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(!dataUpdateThread.isSuccess) {
                        Toast.makeText(mContext, "자료 저장 도중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // 리스트 개별 업데이트
                mCategoryViewListAdapter.setItem(mSelectedPosition, data);
            }

            // Totals are recomputed on both paths because an insert or an edit can change the
            // amount.
            inputSumAmt();

            // Only a save that got this far dismisses the dialog; every earlier return keeps it
            // open.
            inputDialog.dismiss();
            FunctionUtil.showToast(mContext, String.format(Locale.getDefault(), "[%s]이(가) 저장 되었습니다.", data.getTitle()));
        });
        inputDialog.show();
    }

    // 삭제모드 여부
    public boolean isRemoveMode() {
        // The remove-mode flag lives in the adapter, so this fragment only asks it.
        return mCategoryViewListAdapter.isRemoveMode();
    }

    // 삭제모드 설정
    public void setRemoveMode(boolean isRemoveMode) {
        // Shows or hides the remove bar, clears select-all, slides the remove button to
        // translation 0 or 500, and redraws every row so the adapter can show its remove mode.
        mLayoutRemove.setVisibility(isRemoveMode ? View.VISIBLE : View.GONE);

        mChkAllSelect.setChecked(false);
        mFabRemove.animate().translationY(isRemoveMode ? 0 : 500);
        mCategoryViewListAdapter.setRemoveMode(isRemoveMode);
        mCategoryViewListAdapter.notifyDataSetChanged();
    }

    // 선택된 삭제 자료
    private void removeSelectedItem() {
        // Counted before the dialog opens; the final toast reports this number.
        int count = mCategoryViewListAdapter.getSelectedRemoveCount();
        if(count == 0) {
            FunctionUtil.showToast(mContext, "선택된 항목이 없습니다.");
            return;
        }

        CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, "선택한 항목들을 삭제하시겠습니까?");
        customAlertDialog.setNegativeButton(true, "취소", null);
        customAlertDialog.setPositiveButton("삭제", view -> {
            HouseHoldData data;
            int selectedPosition;
            // Takes one selected item and its position at a time from the adapter, deletes it from
            // storage and then from the list, and stops when the adapter returns null or a
            // negative position.
            while (true) {
                data = mCategoryViewListAdapter.getSelectedRemoveItem();
                selectedPosition = mCategoryViewListAdapter.getSelectedRemovePosition();
                if (data == null || selectedPosition < 0) break;

                if(PreferenceUtil.getSelectedHold(mContext) == null) {  // 가계부 미설정
                    DBHelper.getInstance(mContext).deleteHouseHold(data.getIdx());
                } else {    // 가계부 설정
                    DataDeleteThread dataDeleteThread = new DataDeleteThread(data);
                    dataDeleteThread.start();
                    try {
                        dataDeleteThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(!dataDeleteThread.isSuccess) {
                        Toast.makeText(mContext, "자료 삭제 도중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                        // A failed server delete returns at once. Rows already deleted stay
                        // removed, the dialog stays open, and re-sorting, leaving remove mode and
                        // the totals update are skipped.
                        return;
                    }
                }

                mCategoryViewListAdapter.removeItem(selectedPosition);
            }

            // After the loop the remaining rows are re-sorted, remove mode ends and the totals are
            // recomputed.
            mCategoryViewListAdapter.resortAllItem();   // 재정렬
            setRemoveMode(false);   // 삭제모드 해제
            inputSumAmt();

            customAlertDialog.dismiss();
            FunctionUtil.showToast(mContext, String.format(Locale.getDefault(), "%d개의 항목이 삭제되었습니다.", count));
        });
        customAlertDialog.show();
    }

    // 뷰와 리스트 다시 불러오기
    public void inputMonthTextView(String peekDate) {
        mCurrentMonthDate = FunctionUtil.convertMonthStringToMonth(peekDate);
        mBtnDate.setText(FunctionUtil.convertMonthToSlashString(mCurrentMonthDate));
        mSwipeRefresh.setRefreshing(true);


        String peekCategory = mSpinCategory.getSelectedItem().toString();

        // rbCategory queries by category; any other checked id, including none, queries by expend.
        ArrayList<HouseHoldData> houseHoldDatas = rgStatType.getCheckedRadioButtonId() == R.id.rbCategory ? getHouseHoldDatas(peekDate, peekCategory, false) : getHouseHoldDatas(peekDate, peekCategory, true);
        mCategoryViewListAdapter.setHouseHoldDatas(houseHoldDatas);
        inputSumAmt();
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        // fabAdd opens an empty input dialog with position -1; fabRemove starts the delete flow
        // for the rows currently selected.
        switch (v.getId()) {
            case R.id.btnDate :
                showMonthPickerDialog();
                break;

            case R.id.btnPrevPage :
                movePrevMonth();
                break;

            case R.id.btnNextPage :
                moveNextMonth();
                break;

            case R.id.fabAdd :
                showInputDialog(-1, null);
                break;

            case R.id.fabRemove :
                removeSelectedItem();
                break;
        }
    }

    /**
     * Runs the server delete of one entry, by its idx within the selected hold. The caller starts
     * it, joins it and then reads isSuccess, which stays false until run assigns it.
     */
    private class DataDeleteThread extends Thread {
        boolean isSuccess;
        HouseHoldData houseHold = null;

        public DataDeleteThread(HouseHoldData houseHoldData)    {
            this.houseHold = houseHoldData;

        }

        @Override
        public void run() {
            super.run();

            // The hold is read again from preferences inside the thread instead of being passed in
            // by the caller.
            isSuccess = ApiManager.requestDataDelete(
                    PreferenceUtil.getSelectedHold(mContext).getHoldIdx(),
                    houseHold.getIdx()
            );

        }

    }

    /**
     * Runs the server update of one entry in the selected hold; the caller joins it and then reads
     * isSuccess.
     */
    private class DataUpdateThread extends Thread {
        boolean isSuccess;
        HouseHoldData houseHold = null;

        public DataUpdateThread(HouseHoldData houseHoldData)    {
            this.houseHold = houseHoldData;
        }

        @Override
        public void run() {
            super.run();

            isSuccess = ApiManager.requestDataUpdate(
                    PreferenceUtil.getSelectedHold(mContext).getHoldIdx(),
                    houseHold
            );

        }

    }

    /**
     * Runs the server insert of one entry and keeps the returned id for the caller to read after
     * join.
     */
    private class DataInsertThread extends Thread {
        /**
         * Starts at -1 so an id that was never assigned reads as negative, which the caller treats
         * as a failed save.
         */
        long idx = -1L;
        HouseHoldData houseHold = null;

        public DataInsertThread(HouseHoldData houseHoldData)    {
            this.houseHold = houseHoldData;
        }

        @Override
        public void run() {
            super.run();

            // The stored user's uid is sent with the hold index and the entry.
            UserData myInfo = PreferenceUtil.getMyInfo(mContext);

            idx = ApiManager.requestDataInsert(
                    PreferenceUtil.getSelectedHold(mContext).getHoldIdx(), houseHold, myInfo.getUid()
            );

        }

    }

    /**
     * Carries the hold index, month and expend name into run; the caller reads dataList after
     * join.
     */
    private class DataSelectMonthExpendThread extends Thread {
        int holdIdx;
        String month;
        String expend;
        ArrayList<HouseHoldData> dataList;

        public DataSelectMonthExpendThread(int holdIdx, String month, String expend)    {
            this.holdIdx = holdIdx;
            this.month = month;
            this.expend = expend;
        }

        @Override
        public void run() {
            super.run();

            dataList = ApiManager.requestDataSelectMonthExpend(
                    holdIdx,
                    month,
                    expend
            );

        }

    }

    /**
     * Category counterpart of DataSelectMonthExpendThread, with the same start, join and read
     * pattern.
     */
    private class DataSelectMonthCategoryThread extends Thread {
        int holdIdx;
        String month;
        String category;
        ArrayList<HouseHoldData> dataList;

        public DataSelectMonthCategoryThread(int holdIdx, String month, String category)    {
            this.holdIdx = holdIdx;
            this.month = month;
            this.category = category;
        }

        @Override
        public void run() {
            super.run();

            dataList = ApiManager.requestDataSelectMonthCategory(
                    holdIdx,
                    month,
                    category
            );

        }

    }

    /**
     * Fetches the selected hold's expend names; expendList is null until run assigns it, and
     * getExpendList prepends "전체" after join.
     */
    private class ExpendNameListThread extends Thread {
        List<String> expendList;

        public ExpendNameListThread()    {
        }

        @Override
        public void run() {
            super.run();

            expendList = ApiManager.requestExpendNameList(
                    PreferenceUtil.getSelectedHold(mContext).getHoldIdx()
            );

        }

    }

    /**
     * Fetches the selected hold's category names; getCategoryList reads categoryList after join
     * and prepends "전체".
     */
    private class CategoryNameListThread extends Thread {
        List<String> categoryList;

        public CategoryNameListThread()    {
        }

        @Override
        public void run() {
            super.run();

            categoryList = ApiManager.requestCategoryNameList(
                    PreferenceUtil.getSelectedHold(mContext).getHoldIdx()
            );

        }

    }

}
