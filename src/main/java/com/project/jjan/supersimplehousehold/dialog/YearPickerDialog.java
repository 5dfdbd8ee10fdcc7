/*
 * Shows a bottom-anchored dialog with one NumberPicker that takes and returns a year as a
 * four-digit string. The range spans 100 years before and after today's year. The positive button
 * only dismisses until setPositiveButton replaces its listener, which typically reads
 * getSelectedYearString.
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

public class YearPickerDialog extends Dialog implements View.OnClickListener {
    private NumberPicker mNpYear;

    private Context mContext;
    private Button mBtnNegative;
    private Button mBtnPositive;

    private String mSelectedYearString;

    public YearPickerDialog(Context context,String year){
        super(context);
        mContext = context;
        mSelectedYearString = year;
        initView();
        initListener();
        setViewValue();
    }

    private void initView(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_year_picker);
        FunctionUtil.setDialogCommonSetting(this,true,true,false, Gravity.BOTTOM);

        mNpYear = findViewById(R.id.npYear);

        // For a current year Y, the picker allows Y-100 through Y+100.
        Calendar c = Calendar.getInstance();
        c.setTime(FunctionUtil.getToday());
        c.add(Calendar.YEAR,-100);
        int minValue = c.get(Calendar.YEAR);
        // Adds 200 because the calendar was already moved back 100 years.
        c.add(Calendar.YEAR,200);
        int maxValue = c.get(Calendar.YEAR);

        // Without wrapping, values outside the range are clamped to its nearest end.
        mNpYear.setWrapSelectorWheel(false);
        mNpYear.setMinValue(minValue);
        mNpYear.setMaxValue(maxValue);

        mBtnNegative = findViewById(R.id.btnNegative);
        mBtnPositive = findViewById(R.id.btnPositive);
    }

    private void initListener(){
        mBtnNegative.setOnClickListener(this);
        mBtnPositive.setOnClickListener(this);
    }

    private void setViewValue(){
        setYear(mSelectedYearString);
    }

    /**
     * Replaces the default dismiss-only listener, so the new listener must dismiss the dialog
     * itself if it should close.
     */
    public void setPositiveButton(String text, View.OnClickListener listener){
        mBtnPositive.setText(text);
        mBtnPositive.setOnClickListener(listener);
    }

    public void setYear(String year){
        // Non-numeric text makes Integer.valueOf throw NumberFormatException.
        int yearInt = Integer.valueOf(year);

        mNpYear.setValue(yearInt);
    }

    public String getSelectedYearString(){
        int year = mNpYear.getValue();

        // Zero-padded to four digits, matching the string accepted by setYear.
        return String.format(Locale.getDefault(),"%04d",year);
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
