/*
 * Shows and edits the ledger entries of one day, whose date string arrives as the "dateString"
 * extra. With no shared ledger saved in preferences (selectedHold is null), entries are read and
 * written through the local SQLite helper. Otherwise they go to the server through small Thread
 * subclasses that the UI thread starts and then joins at once, so each request blocks until it
 * ends. Adding, editing and deleting each take that local-or-server branch, then update the
 * adapter and the totals. Every date touched is kept in mRefreshDateStringList and returned with
 * RESULT_OK when back or home closes the screen, so the caller can reload those days.
 */
package com.project.jjan.supersimplehousehold.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.adapter.DayViewListAdapter;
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
import java.util.Locale;

/**
 * 일별 상세 화면
 */
public class DayViewActivity extends AppCompatActivity {

    private Context mContext = this;

    // 선택된 가계부와 내 정보
    private HoldData selectedHold;
    private UserData myInfo;

    /**
     * The shown day as the string passed in; it is the key for loading and is compared with each
     * saved entry's date to decide whether that entry stays in this list.
     */
    private String mDateString;
    private Date mDate;
    /**
     * Starts with the shown day and gains, without duplicates, every date an entry was saved to or
     * deleted from.
     */
    private ArrayList<String> mRefreshDateStringList;

    private int mSelectedPosition = -1;

    private LinearLayout mLayoutRemove;

    private TextView mTvDate;
    private TextView mTvPlusAmt;
    private TextView mTvMinusAmt;
    private CheckBox  mChkAllSelect;

    private RecyclerView mRvDayViewList;
    private DayViewListAdapter mDayViewListAdapter;

    private FloatingActionButton mFabRemove;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_day_view);

        // Without extras, mDateString and mDate stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mDateString = bundle.getString("dateString");
            mDate = FunctionUtil.convertDateStringToDate(mDateString);
        }

        myInfo = PreferenceUtil.getMyInfo(mContext);
        selectedHold = PreferenceUtil.getSelectedHold(mContext);

        // 광고 제거 옵션 여부에 따라 초기화
        if (!PreferenceUtil.isAdRemove(mContext)) {
            initAdmob();
        } else {
            hideAdmob();
        }

        // The order matters: initView must find the views before initListener and setViewValue use
        // them, and setViewValue creates the adapter before loadHouseHoldList and inputSumAmt use
        // it.
        setActionbar();
        initView();
        initListener();
        setViewValue();

        // 현재 일의 리스트를 가져온다.
        loadHouseHoldList();

        // 총액들 뿌려주고
        inputSumAmt();
    }

    @Override
    public void onBackPressed() {
        // In remove mode, back only leaves that mode; otherwise the screen closes and returns the
        // refresh list.
        if (mDayViewListAdapter.isRemoveMode()) {
            setRemoveMode(false);
        } else {
            finishActivity();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home also closes through finishActivity, so the caller still receives the list of dates
        // to refresh.
        if (item.getItemId() == android.R.id.home) {
            finishActivity();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initAdmob() {

        // Admob 초기화
        MobileAds.initialize(this, initializationStatus -> {
        });

        // Admob Load
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void hideAdmob() {
        AdView mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);
    }
    /**
     * Actionbar 설정
     */
    private void setActionbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * View 초기화
     */
    private void initView() {

        mRefreshDateStringList = new ArrayList<>();
        mRefreshDateStringList.add(mDateString);

        mLayoutRemove = findViewById(R.id.layoutRemove);

        mTvDate = findViewById(R.id.tvDate);
        mTvPlusAmt = findViewById(R.id.tvPlusAmt);
        mTvMinusAmt = findViewById(R.id.tvMinusAmt);
        mChkAllSelect = findViewById(R.id.chkAllSelect);

        mRvDayViewList = findViewById(R.id.rvDayViewList);
        FunctionUtil.setRecyclerViewCommonSetting(mContext, mRvDayViewList, true);

        mFabRemove = findViewById(R.id.fabRemove);
    }

    /**
     * 전체 체크 여부 설정
     */
    private void initListener() {
        // The lambda reads the adapter field when it fires, so the adapter created later in
        // setViewValue is the one used. setRemoveMode's setChecked(false) also fires it when the
        // box was checked, which clears every item's check.
        mChkAllSelect.setOnCheckedChangeListener((buttonView, isChecked) -> mDayViewListAdapter.setAllChecked(isChecked));
    }

    /**
     * View 설정
     */
    private void setViewValue() {

        mLayoutRemove.setVisibility(View.GONE);

        mTvDate.setText(FunctionUtil.convertDateToSlashString(mDate));

        mDayViewListAdapter = new DayViewListAdapter(mContext, new ArrayList<>());
        mRvDayViewList.setAdapter(mDayViewListAdapter);

        // Starts the remove button pushed down; setRemoveMode animates translationY to 0 to show
        // it and back to 500 to hide it.
        mFabRemove.setY(500f);
    }

    /**
     * 해당 일의 가계부 리스트를 가져와 접목시킨다.
     */
    private void loadHouseHoldList() {
        ArrayList<HouseHoldData> loadList;

        // The server branch blocks on join; if join is interrupted, the list is whatever dataList
        // holds at that moment.
        if (selectedHold == null) {
            loadList = DBHelper.getInstance(mContext).selectHouseHoldListWhereDate(mDateString);
        } else {
            DataSelectDateThread dataSelectDateThread = new DataSelectDateThread(selectedHold.getHoldIdx(), mDateString);
            dataSelectDateThread.start();

            try {
                dataSelectDateThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            loadList = dataSelectDateThread.dataList;
        }

        mDayViewListAdapter.setHouseHoldDatas(loadList);
    }

    /**
     * 입력 다이얼로그를 보여준다
     *  @param position : 목록의 몇번재 index에 해당하는 아이템인지
     * @param data     : 데이터값
     */
    public void showInputDialog(int position, HouseHoldData data) {

        // A null entry means "add": a blank entry dated the shown day.
        if (data == null) {
            data = new HouseHoldData();
            data.setDate(mDateString);
        }

        // Taken before the dialog opens, so the edit branch can tell whether the user moved the
        // entry to another day.
        String oldDate = data.getDate();

        InputDialog dialog = new InputDialog(mContext, data);
        dialog.setPositiveButton("확인", v -> {

            HouseHoldData newHouseHoldData = dialog.getHouseHoldData();

            // Unlike the checks below, a null result closes the dialog. Empty title or zero amount
            // returns while the dialog stays open, so the user can correct the input.
            if (newHouseHoldData == null) {
                FunctionUtil.showToast(mContext, "데이터를 불러오는 도중 오류가 발생하였습니다.");
                dialog.dismiss();
                return;
            }

            if (newHouseHoldData.getTitle().isEmpty()) {
                FunctionUtil.showToast(mContext, "제목을 입력해주세요!");
                return;
            }

            if (newHouseHoldData.getAmt() == 0) {
                FunctionUtil.showToast(mContext, "금액을 입력해주세요!");
                return;
            }

            // The entry's position in the list, or the new index, becomes its sort value. From the
            // add button, position is getItemCount(), so with 3 items the entry gets sort 3 and is
            // inserted at index 3, the end.
            if (newHouseHoldData.getIdx() < 0) { // 지금 정보가 새롭게 생성된 정보인 경우

                newHouseHoldData.setSort(position);
                long idx;

                if (selectedHold == null) {
                    idx = DBHelper.getInstance(mContext).insertHouseHold(newHouseHoldData);
                } else {
                    DataInsertThread dataInsertThread = new DataInsertThread(newHouseHoldData);
                    dataInsertThread.start();

                    try {
                        dataInsertThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    idx = dataInsertThread.idx;
                }

                // DataInsertThread starts idx at -1, so the value stays negative if the request
                // fails or join is interrupted; a failed local insert also gives -1.
                if(idx < 0) {
                    Toast.makeText(mContext, "가계부 데이터 저장 도중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                newHouseHoldData.setIdx(idx);

                // An entry added for another date is stored but not shown here; its date still
                // joins the refresh list below.
                if (newHouseHoldData.getDate().equals(mDateString)) {
                    mDayViewListAdapter.addItem(position, newHouseHoldData);
                }

            } else {
                if(!oldDate.equals(newHouseHoldData.getDate())) {
                    // A moved entry takes its sort value from the local helper's selectDayViewSort
                    // for the new date, on both the local and server paths.
                    newHouseHoldData.setSort(DBHelper.getInstance(mContext).selectDayViewSort(newHouseHoldData.getDate()));

                    if (selectedHold == null) {
                        DBHelper.getInstance(mContext).updateHouseHold(newHouseHoldData);
                    } else {
                        DataUpdateThread dataUpdateThread = new DataUpdateThread(newHouseHoldData);
                        dataUpdateThread.start();

                        try {
                            dataUpdateThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // On a server failure the method returns with the dialog still open and
                        // the list unchanged.
                        if(!dataUpdateThread.isSuccess) {
                            Toast.makeText(mContext, "자료 저장 도중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // The entry no longer belongs to this day, so it leaves the list and the
                    // remaining items are renumbered.
                    mDayViewListAdapter.removeItem(position);
                    mDayViewListAdapter.resortAllItem();
                } else {
                    // DB수정
                    if (selectedHold == null) {
                        DBHelper.getInstance(mContext).updateHouseHold(newHouseHoldData);
                    } else {
                        DataUpdateThread dataUpdateThread = new DataUpdateThread(newHouseHoldData);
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
                    // DB수정끝!

                    mDayViewListAdapter.setItem(position, newHouseHoldData);
                }
            }

            // This covers the add, move and edit paths alike; for a moved entry it records the new
            // date, while the shown day is already in the list.
            String date = newHouseHoldData.getDate();

            if (!mRefreshDateStringList.contains(date)) {
                mRefreshDateStringList.add(date);
            }

            inputSumAmt();
            dialog.dismiss();
            FunctionUtil.showToast(mContext, String.format(Locale.getDefault(), "[%s]이(가) 저장 되었습니다.", newHouseHoldData.getTitle()));
        });

        dialog.show();
    }

    /**
     * 삭제 모드 설정
     */
    public void setRemoveMode(boolean isInRemoveMode) {
        // Entering or leaving remove mode always clears the select-all box, and the full refresh
        // redraws every row for the new mode.
        mLayoutRemove.setVisibility(isInRemoveMode ? View.VISIBLE : View.GONE);
        mChkAllSelect.setChecked(false);

        mFabRemove.animate().translationY(isInRemoveMode ? 0f : 500f);
        mDayViewListAdapter.setRemoveMode(isInRemoveMode);
        mDayViewListAdapter.notifyDataSetChanged();
    }

    /**
     * 데이터 refresh할 목록을 intent로 넘겨준다.
     */
    private void finishActivity() {
        Intent intent = new Intent();
        // The ArrayList is passed as a Serializable extra under "refreshDateStringList".
        intent.putExtra("refreshDateStringList", mRefreshDateStringList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 선택한 아이템들을 삭제화면에서 삭제한다.
     */
    private void removeSelectedItem() {
        // The count is read before anything is deleted, because the final toast reports it after
        // the selections are gone.
        int count = mDayViewListAdapter.getSelectedRemoveCount();

        if (count == 0) {
            FunctionUtil.showToast(mContext, "선택된 항목이 없습니다.");
        } else {

            CustomAlertDialog dialog = new CustomAlertDialog(mContext, "선택한 항목들을 삭제하시겠습니까?");
            dialog.setNegativeButton(true, "취소", null);
            dialog.setPositiveButton("삭제", view -> {

                // Each round asks the adapter again for a selected item and its position, since
                // every removeItem shifts later positions. The loop ends when no selected item or
                // no valid position remains.
                while (true) {
                    HouseHoldData houseHoldData = mDayViewListAdapter.getSelectedRemoveItem();
                    int remove_at = mDayViewListAdapter.getSelectedRemovePosition();

                    if (houseHoldData == null || remove_at < 0) {
                        break;
                    } else {
                        // 데이터 삭제
                        if (selectedHold == null) {
                            DBHelper.getInstance(mContext).deleteHouseHold(houseHoldData.getIdx());
                        } else {
                            DataDeleteThread dataDeleteThread = new DataDeleteThread(houseHoldData);
                            dataDeleteThread.start();

                            try {
                                dataDeleteThread.join();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            if(!dataDeleteThread.isSuccess) {
                                Toast.makeText(mContext, "자료 삭제 도중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                                // This return skips the re-sort, the exit from remove mode, the
                                // totals and the dismiss. Items already deleted in earlier rounds
                                // stay removed from both the store and the list.
                                return;
                            }
                        }

                        // 데이터 DB삭제끝!

                        mDayViewListAdapter.removeItem(remove_at);

                        String date = houseHoldData.getDate();

                        if (!mRefreshDateStringList.contains(date)) {
                            mRefreshDateStringList.add(date);
                        }
                    }
                }

                // Renumbers the sort of what is left after the deletions, then closes remove mode.
                mDayViewListAdapter.resortAllItem();
                setRemoveMode(false);
                inputSumAmt();

                dialog.dismiss();
                FunctionUtil.showToast(mContext, String.format(Locale.getDefault(), "%d개의 항목이 삭제되었습니다.", count));
            });
            dialog.show();
        }
    }

    /**
     * 총액 셋팅
     */
    private void inputSumAmt() {
        // Index 0 is shown as the income total and index 1 as the spending total. With %,d under
        // the default locale, 15000 shows as "￦15,000" where comma grouping applies.
        long[] amtArray = mDayViewListAdapter.getSumAmt();
        mTvPlusAmt.setText(String.format(Locale.getDefault(), "￦%,d", amtArray[0]));
        mTvMinusAmt.setText(String.format(Locale.getDefault(), "-￦%,d", amtArray[1]));
    }

    /**
     * 클릭 이벤트
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabAdd: // 가계부 추가 플로팅 버튼
                // Passing the item count as the position appends the new entry at the end.
                showInputDialog(mDayViewListAdapter.getItemCount(), null);
                break;

            case R.id.fabRemove: // 삭제 플로팅 버튼
                removeSelectedItem();
                break;
        }
    }


    /**
     * 서버에서 해당날짜 데이터 리스트 데이터 가져오기
     */
    private class DataSelectDateThread extends Thread {
        /**
         * Carries its inputs and its result in fields; the caller reads dataList only after join
         * returns.
         */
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

            dataList = ApiManager.requestDataSelectDate(holdIdx, date);
        }
    }

    /**
     * 서버에 데이터 삽입
     */
    private class DataInsertThread extends Thread {
        HouseHoldData houseHold;
        long idx = -1;

        public DataInsertThread(HouseHoldData houseHoldData) {
            houseHold = houseHoldData;
        }

        @Override
        public void run() {
            super.run();

            // Reads the activity's selectedHold and myInfo, which onCreate set before any dialog
            // can start this thread.
            idx = ApiManager.requestDataInsert(selectedHold.getHoldIdx(), houseHold, myInfo.getUid());
        }
    }

    /**
     * 서버 데이터 업데이트
     */
    private class DataUpdateThread extends Thread {
        HouseHoldData houseHold;
        /**
         * Defaults to false, so any run that has not stored true reads as a failure.
         */
        boolean isSuccess;

        public DataUpdateThread(HouseHoldData houseHoldData) {
            houseHold = houseHoldData;
        }

        @Override
        public void run() {
            super.run();

            isSuccess = ApiManager.requestDataUpdate(selectedHold.getHoldIdx(), houseHold);
        }
    }

    /**
     * 서버 데이터 삭제
     */
    private class DataDeleteThread extends Thread {
        HouseHoldData houseHold;
        boolean isSuccess;

        public DataDeleteThread(HouseHoldData houseHoldData) {
            houseHold = houseHoldData;
        }

        @Override
        public void run() {
            super.run();

            // Sends only the ledger index and the entry's idx; the other fields of the entry are
            // not used.
            isSuccess = ApiManager.requestDataDelete(selectedHold.getHoldIdx(), houseHold.getIdx());
        }
    }
}
