/*
 * Shows a bottom-anchored form for entering or editing one household entry and writes the edited
 * values back into the HouseHoldData given to the constructor. The constructor reads the selected
 * hold from preferences, finds the views, wires listeners and then fills the fields, in that
 * order, because the fill step needs both the views and the hold. With no hold selected, titles,
 * categories and expend names come from the local DBHelper; otherwise categories and expend names
 * are fetched through ApiManager on worker threads that the caller waits on. The caller reads the
 * result with getHouseHoldData, usually from the listener it passes to setPositiveButton.
 */
package com.project.jjan.supersimplehousehold.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.activity.EditItemActivity;
import com.project.jjan.supersimplehousehold.adapter.SpinnerCommonAdapter;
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
import java.util.Locale;

public class InputDialog extends Dialog implements View.OnClickListener, DatePickerDialog.OnDateSetListener {


    private AutoCompleteTextView mActvTitle;
    private EditText mEtAmt;
    private RadioGroup mRgType;
    private Spinner mSpinCategory;
    private Spinner mSpinExpend;
    private Button mBtnDate;
    private Button mBtnCategoryEdit;
    private Button mBtnExpendEdit;
    private Button mBtnNegative;
    private Button mBtnPositive;
    private DatePickerDialog mDatePickerDialog;

    private HouseHoldData mHouseHoldData;
    private Context mContext;
    /**
     * Null selects the local-database path in getCategoryList, getExpendList and setViewValue;
     * otherwise its hold index is sent to ApiManager.
     */
    private HoldData selectedHold;


    public InputDialog(Context context, HouseHoldData houseHoldData){
        super(context);
        mContext = context;
        mHouseHoldData = houseHoldData;
        // Must be set before setViewValue runs, since every list source in that method branches on
        // it.
        selectedHold = PreferenceUtil.getSelectedHold(mContext);
        initView();
        initListener();
        setViewValue();
    }

    private void initView(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);
        FunctionUtil.setDialogCommonSetting(this,true,true,false, Gravity.BOTTOM);

        mActvTitle = findViewById(R.id.actvTitle);
        mEtAmt = findViewById(R.id.etAmt);
        mRgType = findViewById(R.id.rgType);
        mSpinCategory = findViewById(R.id.spinCategory);
        mSpinExpend = findViewById(R.id.spinExpend);
        mBtnDate = findViewById(R.id.btnDate);
        mBtnCategoryEdit = findViewById(R.id.btnCategoryEdit);
        mBtnExpendEdit = findViewById(R.id.btnExpendEdit);
        mBtnNegative = findViewById(R.id.btnNegative);
        mBtnPositive = findViewById(R.id.btnPositive);

        // The date passed here is never shown: showDatePickerDialog calls updateDate with the
        // button's date before every show.
        mDatePickerDialog = new DatePickerDialog(mContext,this,2019,12,7);
    }

    private void initListener(){
        // On focus loss the amount is rewritten with comma grouping in any locale, e.g. "1234567"
        // becomes "1,234,567" and an empty field becomes "0".
        mEtAmt.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus) {
                EditText editText = (EditText) v;
                long amt = 0;
                if(!editText.getText().toString().isEmpty()) {
                    // Commas are removed before parsing, so reformatting an already formatted
                    // value gives the same number; any other non-digit text makes Long.valueOf
                    // throw NumberFormatException.
                    amt = Long.valueOf(editText.getText().toString().replace(",", ""));
                }
                mEtAmt.setText(String.format(Locale.US, "%,d", amt));
            }
        });

        // The positive button starts out handled by onClick, which only dismisses;
        // setPositiveButton replaces this listener.
        mBtnDate.setOnClickListener(this);
        mBtnCategoryEdit.setOnClickListener(this);
        mBtnExpendEdit.setOnClickListener(this);
        mBtnNegative.setOnClickListener(this);
        mBtnPositive.setOnClickListener(this);
    }

    private void setViewValue(){
        if(selectedHold == null){
            // Title suggestions are offered only on the local path; with a hold selected the field
            // has no adapter.
            List<String> autoCompleteList = DBHelper.getInstance(mContext).selectAllTitleList();
            ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext,android.R.layout.simple_dropdown_item_1line,autoCompleteList);
            mActvTitle.setAdapter(adapter);
        }

        mActvTitle.setText(mHouseHoldData.getTitle());
        mEtAmt.setText(String.format(Locale.US,"%,d",mHouseHoldData.getAmt()));

        // Any type other than "M" checks the plus button, matching getHouseHoldData, which writes
        // back only "M" or "P".
        int radioId = mHouseHoldData.getType().equals("M") ? R.id.rbMinus : R.id.rbPlus;
        mRgType.check(radioId);

        SpinnerCommonAdapter spinnerCategoryAdapter = new SpinnerCommonAdapter(mContext,getCategoryList());
        mSpinCategory.setAdapter(spinnerCategoryAdapter);
        // The value returned by the adapter for the stored category name is used directly as the
        // spinner position.
        int categorySpinnerIndex = (int) spinnerCategoryAdapter.getItemId(mHouseHoldData.getCategory());
        mSpinCategory.setSelection(categorySpinnerIndex);

        SpinnerCommonAdapter spinnerExpendAdapter = new SpinnerCommonAdapter(mContext,getExpendList());
        mSpinExpend.setAdapter(spinnerExpendAdapter);
        int expendSpinnerIndex = (int) spinnerExpendAdapter.getItemId(mHouseHoldData.getExpend());
        mSpinExpend.setSelection(expendSpinnerIndex);

        // The date is stored without slashes and shown with them; getHouseHoldData converts the
        // button text back.
        mBtnDate.setText(FunctionUtil.convertDateStringToSlashDateString(mHouseHoldData.getDate()));
    }

    private List<String> getCategoryList(){

        if(selectedHold == null) {
            return DBHelper.getInstance(mContext).selectCategoryNameList();
        } else {
            // The network call runs on its own thread, and join makes the calling thread wait
            // until categoryList is filled.
            CategoryNameListThread categoryNameListThread = new CategoryNameListThread();
            categoryNameListThread.start();

            try {
                categoryNameListThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "카테고리를 불러오는 도중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                // On interruption the spinner gets an empty list, and a toast is shown.
                return new ArrayList<>();
            }

            return categoryNameListThread.categoryList;
        }
    }

    private List<String> getExpendList(){

        if(selectedHold == null) {
            List<String> expendList = DBHelper.getInstance(mContext).selectExpendNameList();
            // The blank first entry lets an entry have no expend name; choosing it makes
            // getHouseHoldData store "".
            expendList.add(0, "");

            return expendList;
        } else {
            ExpendNameListThread expendNameListThread = new ExpendNameListThread();
            expendNameListThread.start();

            try {
                expendNameListThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "지출처를 불러오는 도중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                // This interrupted path returns an empty list without the leading blank entry.
                return new ArrayList<>();
            }

            expendNameListThread.expendList.add(0, "");
            return expendNameListThread.expendList;
        }
    }

    /**
     * The new listener replaces onClick for this button, so the dialog no longer dismisses itself
     * on positive; the listener must call dismiss if it should close.
     */
    public void setPositiveButton(String text, View.OnClickListener positiveButtonClickListener){
        mBtnPositive.setText(text);
        mBtnPositive.setOnClickListener(positiveButtonClickListener);
    }

    /**
     * Mutates and returns the same HouseHoldData instance passed to the constructor, so the
     * caller's object changes as well.
     */
    public HouseHoldData getHouseHoldData(){
        String category = mSpinCategory.getSelectedItem().toString();
        String expend = mSpinExpend.getSelectedItem().toString();
        String title = mActvTitle.getText().toString();
        String date = FunctionUtil.convertSlashDateStringToDateString(mBtnDate.getText().toString());
        String type = mRgType.getCheckedRadioButtonId() == R.id.rbMinus ? "M" : "P";
        // Commas are stripped so both the formatted text and raw digits still typed in the focused
        // field parse; an empty field, still focused, counts as 0 as on focus loss.
        String amtText = mEtAmt.getText().toString().replace(",","");
        long amt = amtText.isEmpty() ? 0 : Long.parseLong(amtText);

        mHouseHoldData.setCategory(category);
        mHouseHoldData.setExpend(expend);
        mHouseHoldData.setTitle(title);
        mHouseHoldData.setDate(date);
        mHouseHoldData.setType(type);
        mHouseHoldData.setAmt(amt);

        return mHouseHoldData;
    }

    private void showDatePickerDialog(){
        // The button text round-trips through a Date; getYearMonthDay returns a 1-based month, so
        // 1 is subtracted for the picker's 0-based month, e.g. March gives Calendar.MONTH 2,
        // YMD[1] 3, and updateDate receives 2.
        Date date = FunctionUtil.convertSlashDateStringToDate(mBtnDate.getText().toString());
        int year = getYearMonthDay(date)[0];
        int month = getYearMonthDay(date)[1];
        int day = getYearMonthDay(date)[2];

        mDatePickerDialog.updateDate(year, month - 1, day);
        mDatePickerDialog.show();
    }

    /**
     * Returns {year, month 1 to 12, day of month} for the given date in the default calendar.
     */
    private int[] getYearMonthDay(Date date){
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        int[] YMD = new int[3];
        YMD[0] = c.get(Calendar.YEAR);
        YMD[1] = c.get(Calendar.MONTH) + 1;
        YMD[2] = c.get(Calendar.DATE);

        return YMD;
    }

    private void runEditItemActivity(boolean isExpend){
        //입력 다이얼로그에서 카테고리/지출처 수정/추가 버튼을 누르면
        //해당 항목의 수정/추가 화면으로 넘어감.
        Intent intent = new Intent(mContext, EditItemActivity.class);
        // False opens the category editor and true opens the expend editor.
        intent.putExtra("isExpend",isExpend);

        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnDate:
                showDatePickerDialog();
                break;
            case R.id.btnCategoryEdit:
                runEditItemActivity(false);
                // The dialog closes after the activity starts, so changes made there show only
                // when a new InputDialog is built.
                dismiss();
                break;
            case R.id.btnExpendEdit:
                runEditItemActivity(true);
                dismiss();
                break;
            case R.id.btnPositive:
            // Both buttons just close the dialog unless setPositiveButton has replaced the
            // positive button's listener.
            case R.id.btnNegative:
                dismiss();
                break;
        }
    }

    /**
     * The picker delivers a 0-based month, so it is shifted to 1-based and zero-padded: year 2020,
     * month 0, day 5 gives "2020/01/05".
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        //선택한 날짜를 날짜 버튼에 표시함.
        String dateString = String.format(Locale.getDefault(), "%04d/%02d/%02d",year,month+1,dayOfMonth);
        mBtnDate.setText(dateString);
    }

    private class CategoryNameListThread extends Thread{

        /**
         * Written on the worker thread and read only after join, which guarantees the write is
         * visible to the caller.
         */
        List<String> categoryList;

        @Override
        public void run() {
            super.run();

            // selectedHold is non-null here, because this thread is only created on the branch
            // where it is not null.
            categoryList = ApiManager.requestCategoryNameList(selectedHold.getHoldIdx());
        }
    }

    private class ExpendNameListThread extends Thread{

        List<String> expendList;

        @Override
        public void run() {
            super.run();

            expendList = ApiManager.requestExpendNameList(selectedHold.getHoldIdx());
        }
    }
}
