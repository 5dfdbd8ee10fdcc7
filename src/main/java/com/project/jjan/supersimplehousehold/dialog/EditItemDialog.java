/*
 * Shows a bottom-aligned, untitled dialog with an editable text field, filled with the given
 * content when it is built. The negative button always dismisses. setPositiveButton replaces the
 * positive button's dismiss handler with the caller's listener, which can then read the edited
 * text through getContent. The constructor stores its arguments before initView, and initView runs
 * before initListener and setViewValue.
 */
package com.project.jjan.supersimplehousehold.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;

public class EditItemDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private EditText mEtContent;
    private Button mBtnNegative;
    private Button mBtnPositive;

    private String content;
    private boolean isExpend;

    public EditItemDialog(Context context, String content, boolean isExpend) {
        super(context);

        this.context = context;
        this.content = content;
        this.isExpend = isExpend;

        initView();
        initListener();
        setViewValue();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_item);
        FunctionUtil.setDialogCommonSetting(this, true, true, false, Gravity.BOTTOM);

        mEtContent = findViewById(R.id.etContent);
        mBtnNegative = findViewById(R.id.btnNegative);
        mBtnPositive = findViewById(R.id.btnPositive);
    }

    private void initListener() {
        mBtnNegative.setOnClickListener(this);
        mBtnPositive.setOnClickListener(this);
    }

    private void setViewValue() {
        mEtContent.setText(content);
    }

    /**
     * The listener replaces the default dismiss handler, so the caller must dismiss the dialog
     * itself after reading getContent.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        mBtnPositive.setText(text);
        mBtnPositive.setOnClickListener(listener);
    }

    /**
     * Reads the field's current text each time it is called, so the result includes the user's
     * edits rather than the initial content.
     */
    public String getContent() {
        return mEtContent.getText().toString();
    }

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
