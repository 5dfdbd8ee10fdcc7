/*
 * Shows the household books the user belongs to and lets them join another one with a numeric
 * invite code. onCreate reads the user info and the selected book from preferences, builds the
 * adapter around the selected book's index, then loads the list from the server in an AsyncTask
 * behind a non-cancelable spinner. The user's own book, built from myInfo, is always placed first
 * in the loaded list. Joining parses the code on the UI thread, calls the server on a plain thread
 * and posts the outcome back with runOnUiThread.
 */
package com.project.jjan.supersimplehousehold.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.adapter.HoldListAdapter;
import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.data.UserData;
import com.project.jjan.supersimplehousehold.network.ApiManager;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class HoldEditActivity extends AppCompatActivity {
    private Context context = this;

    private RecyclerView rvHoldList;
    private HoldListAdapter holdAdapter;

    /**
     * Must be non-null: bindData reads its hold index without a check.
     */
    private HoldData selectedHoldItem;
    private UserData myInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hold_edit);

        myInfo = PreferenceUtil.getMyInfo(context);
        selectedHoldItem = PreferenceUtil.getSelectedHold(context);

        if(!PreferenceUtil.isAdRemove(context)){
            initAdmob();
        }else {
            hideAdmob();
        }

        setActionBar();
        initView();
        initListener();
        bindData();

        // Started after bindData, so holdAdapter exists by the time onPostExecute fills it.
        new HoldListAsyncTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initAdmob(){
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void hideAdmob(){
        AdView mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);
    }

    private void setActionBar(){
        // Assumes the theme provides an action bar; no null check is made.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initView(){
        rvHoldList = findViewById(R.id.rvHoldList);

        FunctionUtil.setRecyclerViewCommonSetting(context, rvHoldList, false);
    }

    private void initListener(){

    }

    private void bindData(){
        // The selected book's index is handed to the adapter before any rows exist.
        holdAdapter = new HoldListAdapter(selectedHoldItem.getHoldIdx());
        rvHoldList.setAdapter(holdAdapter);
    }


    /**
     * Any view wired to this handler opens the invite-code dialog.
     */
    public void onClick(View v){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("초대 코드 입력");
        final EditText editText = new EditText(context);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The number keyboard still allows an empty field or a value beyond int range; both make
        // parseInt throw, so the dialog just closes with no request.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setView(editText);
        dialog.setNegativeButton("취소", null);
        dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                final int code;
                try {
                    code = Integer.parseInt(editText.getText().toString());
                } catch (NumberFormatException e) {
                    // 비어 있거나 숫자가 아닌 코드는 무시
                    return;
                }
                // The network call runs off the UI thread; adapter changes and toasts are posted
                // back to it.
                new Thread(()->{
                    final HoldData holdData = ApiManager.requestInviteJoin(code, myInfo.getUid());

                    runOnUiThread(() -> {
                        // A null reply means the join was refused, for example because the user
                        // already joined.
                        if(holdData == null){
                            Toast.makeText(context, "이미 참가했거나 참가할 수 없는 가계부입니다.", Toast.LENGTH_SHORT).show();
                        }else {
                            // The joined book is added to the adapter and the whole list is
                            // redrawn.
                            holdAdapter.addItem(holdData);
                            holdAdapter.notifyDataSetChanged();
                            Toast.makeText(context,  "[" + holdData.getHoldTitle() + "]이(가) 추가되었습니다.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }).start();
            }
        });
        dialog.show();
    }

    private class HoldListAsyncTask extends AsyncTask<String, Integer, Boolean>{
        ProgressDialog dialog;
        List<HoldData> holdList;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = FunctionUtil.getProgressDialogSpinner(context, "가계부를 불러오는 중입니다...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // The result flag is always true and onPostExecute ignores it; holdList carries the
            // outcome.
            holdList = ApiManager.requestHoldList(myInfo.getUid());
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dialog.dismiss();

            // A null reply becomes an empty list, so the user's own book is still shown.
            if(holdList == null){
                holdList = new ArrayList<>();
            }

            // For example, 2 books from the server give 3 rows, with the user's own book at
            // position 0.
            holdList.add(0, new HoldData(myInfo.getHoldIdx(), myInfo.getHoldTitle(), myInfo.getUid()));

            holdAdapter.setItemList(holdList);
            holdAdapter.notifyDataSetChanged();
        }
    }

}
