/*
 * Runs a seven-page tutorial with the action bar hidden. A strip of dot tabs tracks a view pager,
 * and a button steps forward, then stores that the tutorial was seen and closes on the last page.
 * Tab selection moves the pager and relabels the button, and page changes select the matching tab.
 * The selected tab position is therefore the one current position that the back and next handlers
 * read. Listeners are attached before the tabs and adapter are added.
 */
package com.project.jjan.supersimplehousehold.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.adapter.TutorialPageAdapter;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

/*
 *
 * 튜토리얼을 보여주는 클래스 입니다.
 */

public class TutorialActivity extends AppCompatActivity {

    private Context mContext = this;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private Button mBtnNext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_tutorial);

        hideActionBar();

        initView();
        initListener();

        setViewValue();
    }


    @Override
    public void onBackPressed() {
        // Back moves one page left and never closes the screen here, since the superclass is not
        // called. On the first page it does nothing.
        int currentPosition = mTabLayout.getSelectedTabPosition();
        if(currentPosition > 0) {
            mViewPager.setCurrentItem(currentPosition - 1);
        }
    }


    private void hideActionBar() {
        getSupportActionBar().hide();
    }


    /*
     * 레이아웃 찾기
     */
    private void initView() {
        mTabLayout = findViewById( R.id.tabLayout );
        mViewPager = findViewById( R.id.viewPager );
        mBtnNext = findViewById( R.id.btnNext );
    }


    /*
     * 탭 레이아웃과 뷰 페이저 간의 연동 리스너 설정
     */
    private void initListener() {
        // Tab selection drives the pager while the page listener below drives the tabs, so both a
        // tap and a swipe end up here.
        mTabLayout.addOnTabSelectedListener( new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int count = mTabLayout.getTabCount();
                int pos = mTabLayout.getSelectedTabPosition();
                // Adding the first tab in setViewValue selects it while count is still 1. This
                // guard therefore skips relabelling and moving a pager that has no adapter yet.
                if(count <= 1) return;

                // With 7 tabs, positions 0 to 5 show the next label and position 6 shows the start
                // label.
                mBtnNext.setText(getString(pos < count-1 ? R.string.next : R.string.start));
                mViewPager.setCurrentItem( tab.getPosition() );
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        } );

        mViewPager.addOnPageChangeListener( new TabLayout.TabLayoutOnPageChangeListener( mTabLayout ) );
    }


    /*
     * 탭 레이아웃, 튜토리얼 이미지 어댑터 초기 설정!
     */
    private void setViewValue() {
        // Seven tabs fix the page count, and the adapter receives the same count so pages and dots
        // match one to one.
        for(int i=0 ; i<7 ; i++) {
            mTabLayout.addTab( mTabLayout.newTab().setText("●") );
        }
        TutorialPageAdapter adapter = new TutorialPageAdapter(getSupportFragmentManager(), 0, mTabLayout.getTabCount());
        mViewPager.setAdapter( adapter );
    }


    public void onClick(View v) {
        if(v.getId() == R.id.btnNext) {
            int tabCount = mTabLayout.getTabCount();
            int currentPosition = mTabLayout.getSelectedTabPosition();
            // On the last page, position 6 of 7, the tutorial is marked as seen and the screen
            // closes. Otherwise the pager advances, which selects the next tab through the page
            // listener.
            if(currentPosition >= tabCount - 1) {
                PreferenceUtil.setTutorial(mContext, true);
                finish();
            }
            else {
                mViewPager.setCurrentItem(currentPosition+1);
            }
        }
    }

}
