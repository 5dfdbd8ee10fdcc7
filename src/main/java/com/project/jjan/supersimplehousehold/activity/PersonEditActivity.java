/*
 * Lists the members of the currently selected household book and lets the book's leader create an
 * invite code. The user and the selected book are read from preferences in onCreate before
 * anything else uses them. The banner is then built or hidden, and the list view is configured. A
 * background task fetches the members while a non-cancelable spinner covers the screen, then hands
 * the list to a new adapter. The invite button runs the key request on a worker thread and shows
 * its result on the UI thread.
 */
package com.project.jjan.supersimplehousehold.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.adapter.PersonListAdapter;
import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.data.PersonData;
import com.project.jjan.supersimplehousehold.data.UserData;
import com.project.jjan.supersimplehousehold.network.ApiManager;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonEditActivity extends AppCompatActivity {

    private Context context = this;

    /**
     * Loaded in onCreate; both the click handler and the member task read these and expect them to
     * be set.
     */
    private UserData myInfo;
    private HoldData selectedHold;
    private RecyclerView rvPersonList;
    private PersonListAdapter personAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_edit);

        myInfo = PreferenceUtil.getMyInfo(context);
        selectedHold = PreferenceUtil.getSelectedHold(context);

        boolean isAdRemove = PreferenceUtil.isAdRemove(context);
        if(!isAdRemove) {
            initAdmob();
        }
        else {
            hideAdmob();
        }

        setActionBar();
        initView();
        initListener();
        bindData();

        // Started last so the configured list view and the two stored records it reads are already
        // in place.
        new PersonListAsyncTask().execute();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == android.R.id.home)
        {
            finish();
        }

        return super.onOptionsItemSelected( item );
    }


    /*
         * 배너 광고 설정
         * SDK 초기화
         * 배너 광고 로드
         */
    private void initAdmob() {
        MobileAds.initialize(context, initializationStatus -> { });
        AdView mAdView = findViewById( R.id.adView );
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /*
     * 구매 후 광고 제거를 위해서
     * 배너 광고 숨김
     */
    private void hideAdmob() {
        AdView mAdView = findViewById( R.id.adView );
        mAdView.setVisibility( View.GONE );
    }

    private void setActionBar() {
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
    }


    private void initView() {
        rvPersonList = findViewById(R.id.rvPersonList);
        FunctionUtil.setRecyclerViewCommonSetting(context, rvPersonList, false);
    }


    private void initListener() {
    }


    private void bindData() {
    }


    public void onClick(View v) {
        // The book's stored leader id must equal the user's uid; anyone else only gets the toast.
        if(!selectedHold.getLeader().equals(myInfo.getUid())) {
            Toast.makeText(context, "가계부 주인만 구성원을 초대할 수 있습니다.", Toast.LENGTH_SHORT).show();
        }
        else {
            new Thread(() -> {
                // The network call runs off the main thread, and runOnUiThread is needed because
                // toasts and dialogs must be shown from the UI thread.
                int inviteCode = ApiManager.requestInviteKey(selectedHold.getHoldIdx());
                runOnUiThread(() -> {
                    // A negative code is the failure signal. Zero or above is shown as the dialog
                    // title for the user to pass on.
                    if(inviteCode < 0) {
                        Toast.makeText(context, "초대 코드 생성 중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(String.valueOf(inviteCode));
                        builder.setMessage("초대코드를 다른 사용자에게 알려주세요.");
                        builder.setPositiveButton("닫기", null);
                        builder.show();
                    }
                });
            }).start();
        }
    }


    /*
     * 비동기식으로 선택된 가계부의 구성원 리스트를 가져온다.
     */
    private class PersonListAsyncTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Set in onPreExecute and doInBackground, then read in onPostExecute, which Android runs
         * on the UI thread after the background step finishes.
         */
        ProgressDialog dialog;
        List<PersonData> personList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = FunctionUtil.getProgressDialogSpinner(context, "구성원을 불러오는 중입니다...");
            // Not cancelable, so the user cannot dismiss it and work with an empty list while
            // loading.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            personList = ApiManager.requestPersonList(selectedHold.getHoldIdx());
            // Always reports true; a failed request shows up instead as a null list in
            // onPostExecute.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // A screen destroyed meanwhile (e.g. rotated) has lost the dialog's window; its new
            // instance loads the list itself.
            if(isDestroyed()) return;

            dialog.dismiss();
            // A null result becomes an empty list, so an adapter is still attached and simply
            // shows no rows.
            if(personList == null) {
                personList = new ArrayList<>();
            }

            // A fresh adapter is made on every load with the book's index, its leader and the
            // user's uid, then filled and attached.
            personAdapter = new PersonListAdapter(selectedHold.getHoldIdx(), selectedHold.getLeader(), myInfo.getUid());
            personAdapter.setItemList(personList);
            rvPersonList.setAdapter(personAdapter);
        }
    }

}
