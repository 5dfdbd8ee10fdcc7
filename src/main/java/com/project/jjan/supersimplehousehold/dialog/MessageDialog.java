/*
 * Shows a bottom-anchored dialog listing recent inbox SMS messages and the notification records
 * saved in preferences, in a single RecyclerView. Both lists are loaded synchronously in the
 * constructor and handed to one MessageListAdapter. The radio group switches the adapter between
 * SMS and notification mode and redraws the list. Emails are written through SettingActivity, so
 * the dialog must be created with that activity as its context.
 */
package com.project.jjan.supersimplehousehold.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.activity.SettingActivity;
import com.project.jjan.supersimplehousehold.adapter.MessageListAdapter;
import com.project.jjan.supersimplehousehold.data.NotiData;
import com.project.jjan.supersimplehousehold.data.SmsData;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private MessageListAdapter mMessageListAdapter;

    private Button mBtnNegative;
    private RecyclerView mRvMessageList;
    private RadioGroup mRgMessage;

    /**
     * The context must be a SettingActivity, because writeEmail casts it.
     */
    public MessageDialog(Context context){
        super(context);
        mContext = context;
        initView();
        initListener();
        setViewValue();
    }

    private void initView(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        FunctionUtil.setDialogCommonSetting(this,true,true,false, Gravity.BOTTOM);

        mRgMessage = findViewById(R.id.rgMessage);
        mBtnNegative = findViewById(R.id.btnNegative);
        mRvMessageList = findViewById(R.id.rvMessageList);
        FunctionUtil.setRecyclerViewCommonSetting(mContext,mRvMessageList,true);
    }

    private void initListener(){
        mRgMessage.setOnCheckedChangeListener((group, checkedId) -> {

            // Checking rbSms shows SMS; any other checked id shows notifications.
            mMessageListAdapter.setVisibleMode(checkedId == R.id.rbSms);
            mMessageListAdapter.notifyDataSetChanged();
        });
        mBtnNegative.setOnClickListener(this);
    }

    private void setViewValue(){

        List<SmsData> smsList = getSmsDatas();
        List<NotiData> notiList = PreferenceUtil.getNotiList(mContext);
        // A null stored list is replaced with an empty one, so the adapter always receives a list.
        if(notiList == null) notiList = new ArrayList<>();

        mMessageListAdapter = new MessageListAdapter(this, smsList, notiList,true);
        mRvMessageList.setAdapter(mMessageListAdapter);
        // Must come after the adapter is set: checking a button fires the listener, which calls
        // the adapter.
        mRgMessage.check(R.id.rbSms);
    }

    private List<SmsData> getSmsDatas(){

        // The progress dialog is shown and dismissed within this one synchronous call.
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.show();

        List<SmsData> smsList = new ArrayList<>();
        long count = 0;

        Uri allMessage = Uri.parse("content://sms/inbox");
        Cursor smsCursor = mContext.getContentResolver().query(allMessage, null, null, null, null);

        // A null cursor leaves the result empty and shows no toast.
        if (smsCursor != null) {
            while (smsCursor.moveToNext()) {

                String phone = smsCursor.getString(smsCursor.getColumnIndex("address"));
                // The date column holds epoch milliseconds and is converted to a display string
                // here.
                String date = FunctionUtil.convertDateToFullString(new Date(smsCursor.getLong(smsCursor.getColumnIndex("date"))));
                String text = smsCursor.getString(smsCursor.getColumnIndex("body"));
                smsList.add(new SmsData(phone,date,text));

                count++;

                // The check runs after adding, so at most 100 messages are kept.
                if(count >= 100) break;
            }

            smsCursor.close();

            // The toast appears whenever the limit is reached, including when the inbox holds
            // exactly 100 messages.
            if(count >= 100) {
                FunctionUtil.showToast(mContext, "문자 내역이 많아 100건 까지만 불러옵니다.");
            }
        }

        progressDialog.dismiss();
        return smsList;
    }

    /**
     * Forwards to the hosting SettingActivity, casting the context given to the constructor.
     */
    public void writeEmail(String subject, String text){
        ((SettingActivity) mContext).writeEmail(subject,text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnNegative:
                dismiss();
                break;
        }
    }
}
