/*
 * Shows a message in a bottom-aligned, untitled dialog with a positive button and an optional
 * negative button. The constructor runs initView first, because initListener and setViewValue use
 * the views it looks up. By default the negative button and the divider line are hidden, and both
 * buttons dismiss through onClick. Each button setter recomputes whether the divider line shows.
 */
package com.project.jjan.supersimplehousehold.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;

public class CustomAlertDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private View mViewLine;
    private TextView mTvContent;
    private Button mBtnNegative;
    private Button mBtnPositive;

    public CustomAlertDialog(Context context, String content) {
        super(context);

        initView();
        initListener();
        setViewValue(context, content);
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_okcancel);
        FunctionUtil.setDialogCommonSetting(this, true, true, false, Gravity.BOTTOM);

        mViewLine = findViewById(R.id.line);
        mTvContent = findViewById(R.id.tvContent);
        mBtnNegative = findViewById(R.id.btnNegative);
        mBtnPositive = findViewById(R.id.btnPositive);
    }

    private void initListener() {
        mBtnNegative.setOnClickListener(this);
        mBtnPositive.setOnClickListener(this);
    }

    private void setViewValue(Context context, String content) {
        // The context is only stored here and is not read again in this class.
        mContext = context;

        mViewLine.setVisibility(View.GONE);
        mTvContent.setText(content);
        mBtnNegative.setVisibility(View.GONE);    // default
    }

    /**
     * A non-null listener replaces the default dismiss handler, so that listener must dismiss the
     * dialog itself. A null listener keeps the default.
     */
    public void setNegativeButton(boolean isVisible, String text, View.OnClickListener listener) {
        mBtnNegative.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mBtnNegative.setText(text);

        if (listener != null) {
            mBtnNegative.setOnClickListener(listener);
        }

        setVisibleViewLine();
    }

    /**
     * The listener always replaces the default dismiss handler, so a null listener leaves the
     * button doing nothing on click. This setter does not change the button's visibility.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        mBtnPositive.setText(text);
        mBtnPositive.setOnClickListener(listener);

        setVisibleViewLine();
    }

    /**
     * The divider shows only when both buttons are visible, so with the negative button hidden it
     * stays gone.
     */
    private void setVisibleViewLine() {
        boolean isVisibleNegative = mBtnNegative.getVisibility() == View.VISIBLE;
        boolean isVisiblePositive = mBtnPositive.getVisibility() == View.VISIBLE;

        mViewLine.setVisibility(isVisibleNegative && isVisiblePositive ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the default handler reaches this method, and a button that has its own listener never
     * calls it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNegative:
            case R.id.btnPositive:
                dismiss();
                break;
        }
    }
}
