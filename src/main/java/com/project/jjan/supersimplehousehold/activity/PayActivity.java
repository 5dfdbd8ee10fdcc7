/*
 * Shows the ad-removal purchase screen. The banner is built or hidden according to the stored
 * ad-removal flag. A worker thread then polls the billing helper until it reports a connection and
 * passes the outcome to a main-thread handler. The handler either writes the price onto the
 * purchase button or shows a network toast. Button clicks are routed by view id to the helper's
 * purchase, restore and ad-removal calls.
 */
package com.project.jjan.supersimplehousehold.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;
import com.project.jjan.supersimplehousehold.util.PayUtil;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

public class PayActivity extends AppCompatActivity {

    private Context mContext = this;
    /**
     * Created in onCreate before the polling thread starts, so the thread always finds it set.
     */
    private PayUtil mPayUtil;

    private Button mBtnAdRemove;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        mPayUtil = new PayUtil(this);

        boolean isAdRemove = PreferenceUtil.isAdRemove(mContext);
        if(!isAdRemove) {
            initAdmob();
        }
        else {
            hideAdmob();
        }
        initActionBar();
        initView();

        // 결제 연결이 늦게 완료될 수 있으므로,
        // 300ms 간격으로 최대 10회 연결 상태를 확인하는 스레드를 사용.
        new Thread(() -> {int count = 0;
            while(count < 10) {
                try {
                    // On the first check that reports a connection, message 0 is sent and the loop
                    // ends with count below 10, so message 1 is never sent as well; connected on
                    // the third check leaves count at 2.
                    if( mPayUtil.isConnected() ) {
                        handler.sendEmptyMessage(0);
                        break;
                    }
                    Thread.sleep(300);
                    count++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Reached with count 10 only when every check failed, after ten 300 ms sleeps, about 3
            // seconds.
            if(count >= 10) {
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Built on the main thread while the activity is constructed, so it uses the main looper and
     * its callback may touch views. A what of 0 means connected, and any other value means polling
     * gave up. Returning false lets Handler's own handleMessage run too.
     */
    Handler handler = new Handler(message -> {
        if(message.what == 0) {
            setViewValue();
        }
        else {
            FunctionUtil.showToast(mContext, "인터넷 연결 상태가 원활하지 않습니다!");
        }
        return false;
    });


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
        MobileAds.initialize(mContext, initializationStatus -> { });
        AdView mAdView = findViewById( R.id.adView );
        mAdView.loadAd( new AdRequest.Builder().build() );
    }

    /*
     * 구매 후 광고 제거를 위해서
     * 배너 광고 숨김
     */
    private void hideAdmob() {
        AdView mAdView = findViewById( R.id.adView );
        mAdView.setVisibility( View.GONE );
    }

    /*
     * 액션바 설정
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /*
     * 레이아웃 찾기
     */
    private void initView() {
        mBtnAdRemove = findViewById(R.id.btnAdRemove);
    }

    /*
     * 광고 제거 구매 가격 표시
     */
    private void setViewValue() {
        // A null result here is shown as a connection error even though polling reported a
        // connection.
        SkuDetails skuDetails = mPayUtil.getSkuAdRemove();
        if(skuDetails == null) {
            mBtnAdRemove.setText( "인터넷 연결 오류!" );
        } else {
            boolean isAdRemove = PreferenceUtil.isAdRemove( mContext );
            // The stored purchase flag outranks the price: once bought, the button shows the
            // completed label instead of the price.
            mBtnAdRemove.setText(isAdRemove ? "구매 완료" : "광고 제거 구매 "+skuDetails.getPrice() );
        }
    }


    public void onClick(View v) {
        // Dispatches on the clicked view's id to the matching billing call; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.btnPurchase:
                mPayUtil.purchase();
                break;
            case R.id.btnRestore:
                mPayUtil.getAdRemove();
                break;
            case R.id.btnAdRemove:
                mPayUtil.doBillingFlowAdRemove();
                break;
        }
    }


}
