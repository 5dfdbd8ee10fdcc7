/*
 * Shows a bottom-anchored dialog with year and month NumberPickers that takes and returns a month
 * as a six-digit "yyyyMM" string. The year range spans 100 years before and after today's year.
 * The positive button only dismisses until setPositiveButton gives it a listener, which typically
 * reads getSelectedMonthString.
 */
package com.project.jjan.supersimplehousehold.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;

import java.util.Calendar;
import java.util.Locale;

public class MonthPickerDialog extends Dialog implements View.OnClickListener {
    private NumberPicker mNpYear;
    private NumberPicker mNpMonth;
    private Context mContext;
    private Button mBtnNegative;
    private Button mBtnPositive;

    private String mSelectedMonthString;

    public MonthPickerDialog(Context context,String month){
        super(context);
        mContext = context;
        mSelectedMonthString = month;
        initView();
        initListener();
        setViewValue();
    }

    private void initView(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_month_picker);
        FunctionUtil.setDialogCommonSetting(this,true,true,false, Gravity.BOTTOM);

        mNpYear = findViewById(R.id.npYear);
        mNpMonth = findViewById(R.id.npMonth);

        // The range is built from today: for a current year Y, the minimum is Y-100 and the
        // maximum is Y+100.
        Calendar c = Calendar.getInstance();
        c.setTime(FunctionUtil.getToday());
        c.add(Calendar.YEAR,-100);
        int minValue = c.get(Calendar.YEAR);
        // Adds 200 because the calendar was already moved back 100 years.
        c.add(Calendar.YEAR,200);
        int maxValue = c.get(Calendar.YEAR);

        // Wrapping is off, so scrolling stops at the ends and values set outside the range are
        // clamped to the nearest end.
        mNpYear.setWrapSelectorWheel(false);
        mNpYear.setMinValue(minValue);
        mNpYear.setMaxValue(maxValue);

        mNpMonth.setWrapSelectorWheel(false);
        mNpMonth.setMinValue(1);
        mNpMonth.setMaxValue(12);

        mBtnNegative = findViewById(R.id.btnNegative);
        mBtnPositive = findViewById(R.id.btnPositive);
    }

    private void initListener(){
        mBtnNegative.setOnClickListener(this);
        mBtnPositive.setOnClickListener(this);
    }

    private void setViewValue(){
        setMonth(mSelectedMonthString);
    }

    /**
     * Replaces the default dismiss-only listener; the new listener must dismiss the dialog itself
     * if it should close.
     */
    public void setPositiveButton(String text, View.OnClickListener listener){
        mBtnPositive.setText(text);
        mBtnPositive.setOnClickListener(listener);
    }

    /**
     * Expects at least six digits: the first four are the year and the next two the month, so Y
     * followed by "07" selects July of year Y.
     */
    public void setMonth(String month){
        int year = Integer.valueOf(month.substring(0,4));
        int monthInt = Integer.valueOf(month.substring(4,6));

        mNpYear.setValue(year);
        mNpMonth.setValue(monthInt);
    }

    public String getSelectedMonthString(){
        int year = mNpYear.getValue();
        int month = mNpMonth.getValue();

        // Zero-pads back into the same six-character form setMonth reads, e.g. month 3 of year Y
        // gives Y followed by "03".
        return String.format(Locale.getDefault(),"%04d%02d",year,month);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnNegative:
            case R.id.btnPositive:
                dismiss();
                break;
        }
    }
}
