/*
 * Hosts the household ledger's main screen: a navigation drawer whose header shows the signed-in
 * user and selected hold, a four-tab pager, and a banner ad. onCreate may first open an edit
 * dialog for an entry whose idx arrives in the launch extras. It then builds the drawer and runs
 * an SMS permission prompt that ends in the private no-argument startActivity, which builds the
 * pager. Storage depends on the stored selected hold: with none, entries go through the local
 * DBHelper; with one, through ApiManager calls on helper threads that the caller joins before
 * reading their result fields.
 */
package com.project.jjan.supersimplehousehold.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.project.jjan.supersimplehousehold.Constant;
import com.project.jjan.supersimplehousehold.MyApplication;
import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.adapter.MainPageAdapter;
import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.data.HouseHoldData;
import com.project.jjan.supersimplehousehold.data.UserData;
import com.project.jjan.supersimplehousehold.dialog.CustomAlertDialog;
import com.project.jjan.supersimplehousehold.dialog.InputDialog;
import com.project.jjan.supersimplehousehold.dialog.MonthPickerDialog;
import com.project.jjan.supersimplehousehold.dialog.YearPickerDialog;
import com.project.jjan.supersimplehousehold.network.ApiManager;
import com.project.jjan.supersimplehousehold.sqlite.DBHelper;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity
        implements
        NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Refers to the activity itself, assigned in the constructor; it is passed as the context to
     * dialogs, preferences and DBHelper, and is cast back to MainActivity when requesting
     * permissions.
     */
    private Context mContext;

    private DrawerLayout drawer;
    private TextView tvHoldTitle;
    private Button btnHoldChange;
    private TextView tvPersonNumber;
    private Button btnPersonChange;
    private TextView tvMyInfo;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MainPageAdapter mMainPageAdapter;
    private MonthPickerDialog mMonthPickerDialog;
    private YearPickerDialog mYearPickerDialog;

    /**
     * Set by runDayViewActivity to the position it was given; -1 until a day has been opened.
     */
    private int mSelectedDayPosition = -1;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * recognise this activity's SMS request.
     */
    private final int PERMISSION_MULTIPLE = 1234;
    /**
     * Only the entries of this array not yet granted are requested, and granting every requested
     * one turns on automatic SMS input.
     */
    private String[] mPermissions = new String[]{
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
    };


    public MainActivity()
    {
        mContext = MainActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Launch extras may carry the idx of a stored entry; when it resolves to an entry, its
        // edit dialog opens before the main screen is built.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            long idx = bundle.getLong("idx");
            if(idx >= 0)
            {
                HouseHoldData data = null;
                // No selected hold means the entry is read from the local database; otherwise it
                // is fetched from the server.
                if(PreferenceUtil.getSelectedHold(mContext) == null)
                {
                    data = DBHelper.getInstance(mContext).selectHouseHoldWhereIdx(idx);
                }
                else
                {
                    DataSelectIdxThread serverThread = new DataSelectIdxThread(idx);
                    serverThread.start();
                    try
                    {
                        // join blocks until the server call finishes, and it also makes the
                        // houseHold field written on the helper thread visible to this thread.
                        serverThread.join();
                    } catch(InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    data = serverThread.houseHold;
                }
                // A lookup that yields nothing leaves data null, and no dialog is shown.
                if(data != null)
                {
                    showInputDialog(data);
                }
            }
        }


        // The main screen is built only from startActivity(). Every path through checkPermissions
        // and onRequestPermissionsResult reaches it, so the pager and adapter stay null until the
        // permission flow ends. The drawer comes first: onResume may already update its header.
        initNavigationDrawer();
        checkPermissions();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed()
    {
        // Back first leaves the category tab's remove mode (pager position 1), then closes an open
        // drawer, and only then falls through to the default behaviour.
        if((mViewPager.getCurrentItem() == 1) && (mMainPageAdapter.getCategoryTabFragment().isRemoveMode()))
        {
            mMainPageAdapter.getCategoryTabFragment().setRemoveMode(false);
        }
        else
        {
            if(drawer.isDrawerOpen(GravityCompat.START))
            {
                drawer.closeDrawer(GravityCompat.START);
            }
            else
            {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        UserData userData = PreferenceUtil.getMyInfo(mContext);
        HoldData holdData = PreferenceUtil.getSelectedHold(mContext);
        if(userData != null)
        {
            // Only when the selected hold differs from the user's own hold is the server asked
            // whether that hold still exists for this uid; viewing one's own hold needs no check.
            if(userData.getHoldIdx() != holdData.getHoldIdx())
            {
                HoldExistsThread serverThread = new HoldExistsThread(holdData.getHoldIdx(), userData.getUid());
                serverThread.start();
                try
                {
                    // The lifecycle call waits here for the server reply before isExists is read.
                    serverThread.join();
                } catch(InterruptedException e)
                {
                    e.printStackTrace();
                }

                // The selected hold no longer exists, so fall back to the user's own hold
                if(!serverThread.isExists)
                {
                    holdData = new HoldData(userData.getHoldIdx(), userData.getHoldTitle(), userData.getUid());
                    PreferenceUtil.setSelectedHold(mContext, holdData);
                    // The fallback is stored first so later reads of the selected hold and the
                    // redrawn header agree.
                    setMyInfo(userData, holdData);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode)
        {
            // The settings, hold edit and person edit screens may change login or hold, so the
            // drawer header is reloaded whatever the result code.
            case Constant.REQUEST_ACTIVITY_SETTING:
            case Constant.REQUEST_ACTIVITY_HOLD_EDIT:
            case Constant.REQUEST_ACTIVITY_PERSON_EDIT:
            {
                UserData userData = PreferenceUtil.getMyInfo(mContext);
                HoldData holdData = PreferenceUtil.getSelectedHold(mContext);
                setMyInfo(userData, holdData);
                break;
            }

            // From DayViewActivity, only the dates it reports as changed are redrawn in the
            // calendar.
            case Constant.REQUEST_ACTIVITY_DAYVIEW:
            {
                if(resultCode == RESULT_OK)
                {
                    if(data != null)
                    {
                        Bundle bundle = data.getExtras();
                        if(bundle != null)
                        {
                            // The list holds date strings, and the calendar tab redraws only the
                            // cells for those dates.
                            ArrayList<String> refreshDateStringList = bundle.getStringArrayList("refreshDateStringList");
                            mMainPageAdapter.getCalendarTabFragment().refreshCalendarItem(refreshDateStringList);
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode)
        {
            case PERMISSION_MULTIPLE:
            {
                // An empty grantResults array means the request was cancelled, which is handled
                // like a denial in the else branch.
                if(grantResults.length > 0)
                {
                    // The first denied permission shows the warning, builds the screen and returns
                    // before SMS auto input is enabled, so one denial out of two leaves the
                    // feature off.
                    for(int i = 0 ; i < permissions.length ; i++)
                    {
                        if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        {
                            FunctionUtil.showToast(mContext, "권한을 허용하지 않으면 문자 자동 입력이 되지 않습니다!");
                            startActivity();
                            return;
                        }
                    }
                    // Reached only when every requested permission was granted: the preference and
                    // the receiver registration together turn on automatic SMS input.
                    PreferenceUtil.setSmsAuto(mContext, true);
                    MyApplication.getInstance().registerSmsReceiver();
                }
                else
                {
                    FunctionUtil.showToast(mContext, "권한을 허용하지 않으면 문자 자동 입력이 되지 않습니다!");
                }
                // Both the all-granted path and the empty-result path build the main screen here;
                // the denial path already built it before returning.
                startActivity();
                break;
            }
        }
    }

    private void checkPermissions()
    {
        // Before Android 6.0 (M) permissions are granted at install time, so the screen is built
        // without asking.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            List<String> permissionList = new ArrayList<>();
            // Collects only the permissions not yet granted; if both are already granted the list
            // stays empty and no prompt appears.
            for(String permission : mPermissions)
            {
                if(ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED)
                {
                    permissionList.add(permission);
                }
            }

            if(!permissionList.isEmpty())
            {
                // An explanation dialog comes before the system prompt; declining it builds the
                // screen without ever asking the system.
                CustomAlertDialog dialog = new CustomAlertDialog(mContext, "문자 자동 입력을 원하시면 권한을 허용해주세요.");
                dialog.setNegativeButton(true, "아니오", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                        startActivity();
                    }
                });
                dialog.setPositiveButton("허용", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                        // The system's answer later arrives in onRequestPermissionsResult, which
                        // builds the screen; mContext is this activity, so the cast holds.
                        ActivityCompat.requestPermissions((MainActivity) mContext, permissionList.toArray(new String[permissionList.size()]), PERMISSION_MULTIPLE);
                    }
                });
                dialog.show();
            }
            else
            {
                startActivity();
            }
        }
        else
        {
            startActivity();
        }
    }

    /**
     * Private no-argument overload, distinct from the framework's startActivity(Intent); it builds
     * the tabbed main screen.
     */
    private void startActivity()
    {
        // With ad removal purchased, the ad view is hidden instead of loaded.
        if(!PreferenceUtil.isAdRemove(mContext))
        {
            initAdmob();
        }
        else
        {
            hideAdmob();
        }

        // Order matters: views must be found before listeners attach to them, and tabs must exist
        // before the adapter reads the tab count.
        initView();
        initListener();
        setViewValue();

        // The tutorial opens automatically only while the tutorial flag is not yet set.
        if(!PreferenceUtil.isTutorial(mContext))
        {
            runTutorialActivity();
        }
    }

    private void initAdmob()
    {
        // Completion of initialization is not waited on; the ad request is issued right after.
        MobileAds.initialize(mContext, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {

            }
        });
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void hideAdmob()
    {
        AdView adView = findViewById(R.id.adView);
        // GONE, unlike INVISIBLE, gives the ad's space back to the layout.
        adView.setVisibility(View.GONE);
    }

    private void initNavigationDrawer()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The drawer header is the first (index 0) header view of the NavigationView; its text
        // views and buttons are later filled by setMyInfo.
        View headerView = navigationView.getHeaderView(0);
        tvMyInfo = headerView.findViewById(R.id.tvMyInfo);
        tvHoldTitle = headerView.findViewById(R.id.tvHoldTitle);
        tvPersonNumber = headerView.findViewById(R.id.tvPersonNumber);
        btnHoldChange = headerView.findViewById(R.id.btnHoldChange);
        // Both edit screens are handled together with the settings in onActivityResult to refresh
        // the header.
        btnHoldChange.setOnClickListener((v) ->
        {
            Intent intent = new Intent(mContext, HoldEditActivity.class);
            startActivityForResult(intent, Constant.REQUEST_ACTIVITY_HOLD_EDIT);
        });
        btnPersonChange = headerView.findViewById(R.id.btnPersonChange);
        btnPersonChange.setOnClickListener((v) ->
        {
            Intent intent = new Intent(mContext, PersonEditActivity.class);
            startActivityForResult(intent, Constant.REQUEST_ACTIVITY_PERSON_EDIT);
        });

        // The header is filled once here, before any refresh from onResume or onActivityResult.
        UserData userData = PreferenceUtil.getMyInfo(mContext);
        HoldData holdData = PreferenceUtil.getSelectedHold(mContext);
        setMyInfo(userData, holdData);

        // The toggle ties the toolbar's menu icon to the drawer; syncState aligns the icon with
        // the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.open, R.string.closed);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
    }

    private void initView()
    {
        mTabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.viewPager);
        // Both pickers start at today's month and year, and the same instances are reused for
        // every later show call.
        mMonthPickerDialog = new MonthPickerDialog(mContext, FunctionUtil.convertMonthToString(FunctionUtil.getToday()));
        mYearPickerDialog = new YearPickerDialog(mContext, FunctionUtil.convertYearToYearString(FunctionUtil.getToday()));
    }

    private void initListener()
    {
        // Tab taps move the pager, and the page-change listener added below moves the tab
        // indicator when the user swipes, keeping the two in step.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
    }


    private void setViewValue()
    {
        // Tab order fixes the positions used elsewhere: 0 calendar, 1 list (the category tab), 2
        // stats, 3 pie chart, as relied on by showMonthPickerDialog and onBackPressed.
        mTabLayout.addTab(mTabLayout.newTab().setText(getResources().getString(R.string.calendar_see)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getResources().getString(R.string.list_see)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getResources().getString(R.string.stat_see)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getResources().getString(R.string.circle_graph_see)));

        // The adapter is built after the four tabs are added so getTabCount returns 4, the number
        // of pages it serves.
        mMainPageAdapter = new MainPageAdapter(getSupportFragmentManager(), 1, mTabLayout.getTabCount());
        mViewPager.setAdapter(mMainPageAdapter);
    }

    /**
     * Called by a tab fragment with its own position; the single shared picker gets a fresh
     * positive listener on every call, so the chosen month goes back to the tab that opened it.
     */
    public void showMonthPickerDialog(String monthString, int tabPosition)
    {
        mMonthPickerDialog.setMonth(monthString);

        mMonthPickerDialog.setPositiveButton("확인", (v) ->
        {
            String month = mMonthPickerDialog.getSelectedMonthString();
            switch(tabPosition)
            {
                case 0:
                    mMainPageAdapter.getCalendarTabFragment().inputMonthTextView(month);
                    mMonthPickerDialog.dismiss();
                    break;

                case 1:
                    mMainPageAdapter.getCategoryTabFragment().inputMonthTextView(month);
                    mMonthPickerDialog.dismiss();
                    break;

                // The stat and chart tabs reload their data after the month changes. The calendar
                // and category tabs only get the new month text here. The stat tab's month picker
                // serves its daily date view and its monthly category and expend views.
                case 2:
                    mMainPageAdapter.getStatTabFragment().inputMonthTextView(month);
                    // For example, from the stats tab with the date-type spinner on the daily
                    // option (일별) the daily stats reload; any other spinner choice reloads the
                    // monthly ones.
                    if(((Spinner) findViewById(R.id.spinDateType)).getSelectedItem().toString().equals("일별"))
                        mMainPageAdapter.getStatTabFragment().loadStatDay();
                    else
                        mMainPageAdapter.getStatTabFragment().loadStatMonth();
                    mMonthPickerDialog.dismiss();
                    break;

                case 3:
                    mMainPageAdapter.getChartTabFragment().inputMonthTextView(month);
                    mMainPageAdapter.getChartTabFragment().loadPieChart();
                    mMonthPickerDialog.dismiss();
                    break;

                // An unknown tab position just closes the picker without passing the month on.
                default:
                    mMonthPickerDialog.dismiss();
                    break;
            }
        });
        mMonthPickerDialog.show();
    }

    /**
     * Only the stats tab receives the chosen year, and it then reloads its monthly statistics;
     * like the month picker, one dialog is reused with a new listener on each call.
     */
    public void showYearPickerDialog(String yearString)
    {
        mYearPickerDialog.setYear(yearString);

        mYearPickerDialog.setPositiveButton("확인", (v) ->
        {
            String year = mYearPickerDialog.getSelectedYearString();
            mMainPageAdapter.getStatTabFragment().inputYearTextView(year);
            mMainPageAdapter.getStatTabFragment().loadStatMonth();
            mYearPickerDialog.dismiss();
        });
        mYearPickerDialog.show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        if(item.getItemId() == R.id.nav_ad_remove)
        {
            runPayActivity();
        }
        else if(item.getItemId() == R.id.nav_settings)
        {
            runSettingActivity();
        }
        else if(item.getItemId() == R.id.nav_tutorial)
        {
            runTutorialActivity();
        }
        else if(item.getItemId() == R.id.nav_other_app)
        {
            runWebBrowser();
        }
        else if(item.getItemId() == R.id.nav_etc_announce)
        {
            runEtcActivity();
        }

        // The drawer closes for every item, including ids that no branch matches.
        drawer.closeDrawer(GravityCompat.START);
        // Returning false leaves the tapped item unhighlighted in the NavigationView.
        return false;
    }

    private void runTutorialActivity()
    {
        Intent intent = new Intent(mContext, TutorialActivity.class);
        startActivity(intent);
    }

    private void runSettingActivity()
    {
        Intent intent = new Intent(mContext, SettingActivity.class);
        // Started for a result so that returning from settings refreshes the drawer header.
        startActivityForResult(intent, Constant.REQUEST_ACTIVITY_SETTING);
    }

    private void runPayActivity()
    {
        Intent intent = new Intent(mContext, PayActivity.class);
        startActivity(intent);
    }

    private void runWebBrowser()
    {
        // ACTION_VIEW hands the address to an installed app that can display it, outside this app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/collection/cluster?clp=igNKChkKEzU0ODcwMzU3NTkzMTYxNDY0MDIQCBgDEisKJWNvbS5wcm9qZWN0LmpqYW4uc3VwZXJzaW1wbGVob3VzZWhvbGQQARgDGAE%3D:S:ANO1ljIL_CU&gsr=Ck2KA0oKGQoTNTQ4NzAzNTc1OTMxNjE0NjQwMhAIGAMSKwolY29tLnByb2plY3Quamphbi5zdXBlcnNpbXBsZWhvdXNlaG9sZBABGAMYAQ%3D%3D:S:ANO1ljJqB2o"));
        startActivity(intent);
    }

    private void runEtcActivity()
    {
        Intent intent = new Intent(mContext, EtcActivity.class);
        startActivity(intent);
    }

    /**
     * position is kept in mSelectedDayPosition. DayViewActivity results return under
     * REQUEST_ACTIVITY_DAYVIEW.
     */
    public void runDayViewActivity(String dateString, int position)
    {
        mSelectedDayPosition = position;

        Intent intent = new Intent(mContext, DayViewActivity.class);
        // DayViewActivity receives the day under the key dateString; the dates it changed come
        // back as refreshDateStringList in onActivityResult.
        intent.putExtra("dateString", dateString);
        startActivityForResult(intent, Constant.REQUEST_ACTIVITY_DAYVIEW);
    }

    /**
     * Lets fragments push the expense and income totals and their per-sub-item sums into the
     * calendar tab for display.
     */
    public void inputCalendarTabSumAmt(long expense, long income, long[] expenseSubSum, long[] incomeSubSum)
    {
        mMainPageAdapter.getCalendarTabFragment().inputSumAmt(expense, income, expenseSubSum, incomeSubSum);
    }

    private void showInputDialog(HouseHoldData houseHoldData)
    {
        // The dialog is pre-filled with the entry; houseHoldData keeps the pre-edit values, so the
        // original date can still be refreshed after saving.
        InputDialog inputDialog = new InputDialog(mContext, houseHoldData);
        inputDialog.setPositiveButton("확인", (v) ->
        {
            HouseHoldData data = inputDialog.getHouseHoldData();
            // A null result closes the dialog with an error, whereas a missing title or a zero
            // amount below only shows a toast and keeps the dialog open for correction.
            if(data == null)
            {
                FunctionUtil.showToast(mContext, "데이터를 불러오는 도중 오류가 발생하였습니다.");
                inputDialog.dismiss();
                return;
            }

            if(data.getTitle().isEmpty())
            {
                FunctionUtil.showToast(mContext, "제목을 입력해주세요!");
                return;
            }

            if(data.getAmt() == 0)
            {
                FunctionUtil.showToast(mContext, "금액을 입력해주세요!");
                return;
            }

            // Same storage choice as in onCreate: local database update without a selected hold,
            // server update with one.
            if(PreferenceUtil.getSelectedHold(mContext) == null)
            {
                DBHelper.getInstance(mContext).updateHouseHold(data);
            }
            else
            {
                DataUpdateThread serverThread = new DataUpdateThread(data);
                serverThread.start();
                try
                {
                    serverThread.join();
                } catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
                // On a failed server update the dialog stays open, so the user can try again.
                if(!serverThread.isSuccess)
                {
                    Toast.makeText(mContext, "자료 저장 도중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Refresh both the original date and the edited date
            ArrayList<String> refreshDateStringList = new ArrayList<>();
            // When the date was not edited, the list holds the same date string twice.
            refreshDateStringList.add(houseHoldData.getDate());
            refreshDateStringList.add(data.getDate());
            mMainPageAdapter.getCalendarTabFragment().refreshCalendarItem(refreshDateStringList);
            // The no-argument inputSumAmt has the calendar tab recompute its totals after the
            // edit.
            mMainPageAdapter.getCalendarTabFragment().inputSumAmt();
            inputDialog.dismiss();
            // Confirms with the saved title; a title Lunch gives [Lunch]이(가) 저장 되었습니다.
            FunctionUtil.showToast(mContext, String.format(Locale.getDefault(), "[%s]이(가) 저장 되었습니다.", data.getTitle()));
        });
        inputDialog.show();
    }

    /**
     * Category tab entries are edited through that tab's own dialog, which takes the list
     * position.
     */
    public void showInputDialogFromCategoryFragment(int position, HouseHoldData houseHoldData)
    {
        mMainPageAdapter.getCategoryTabFragment().showInputDialog(position, houseHoldData);
    }

    private void setMyInfo(UserData userData, HoldData holdData)
    {
        // A null user means logged out: only the status text stays, and the hold rows and both
        // change buttons are hidden.
        if(userData == null)
        {
            tvMyInfo.setText("로그아웃 상태입니다.");
            tvHoldTitle.setVisibility(View.GONE);
            tvPersonNumber.setVisibility(View.GONE);
            btnHoldChange.setVisibility(View.GONE);
            btnPersonChange.setVisibility(View.GONE);
        }
        else
        {
            tvMyInfo.setText(String.format("%s (%s)", userData.getNickname(), userData.getEmail()));
            tvHoldTitle.setText(holdData.getHoldTitle());
            // Placeholder text shows until the member count returns from the server.
            tvPersonNumber.setText("인원 불러오는 중...");
            tvHoldTitle.setVisibility(View.VISIBLE);
            tvPersonNumber.setVisibility(View.VISIBLE);
            btnHoldChange.setVisibility(View.VISIBLE);
            btnPersonChange.setVisibility(View.VISIBLE);
            // Load the member count off the UI thread
            Thread serverThread = new Thread(() ->
            {
                int count = ApiManager.requestHoldPersonCount(holdData.getHoldIdx(), userData.getUid());
                // Views may only be touched on the UI thread, so the result is posted back;
                // nickname A with count 3 shows A 외 3명.
                runOnUiThread(() -> tvPersonNumber.setText(String.format(Locale.getDefault(), "%s 외 %d명", userData.getNickname(), count)));
            });
            serverThread.start();
        }
    }


    /**
     * Each helper thread below wraps one ApiManager call and stores its answer in a field; the
     * callers shown start it, join it, then read that field.
     */
    private class HoldExistsThread extends Thread
    {
        int holdIdx;
        String uid;
        /**
         * Written by run and read by the caller only after join.
         */
        boolean isExists;

        public HoldExistsThread(int holdIdx, String uid)
        {
            this.holdIdx = holdIdx;
            this.uid = uid;
        }

        @Override
        public void run()
        {
            super.run();
            isExists = ApiManager.requestHoldExists(holdIdx, uid);
        }
    }

    private class DataSelectIdxThread extends Thread
    {
        long idx;
        /**
         * Holds whatever requestDataSelectIdx returned for idx once run completes.
         */
        HouseHoldData houseHold;

        public DataSelectIdxThread(long idx)
        {
            this.idx = idx;
        }

        @Override
        public void run()
        {
            super.run();
            houseHold = ApiManager.requestDataSelectIdx(idx);
        }
    }

    private class DataInsertThread extends Thread
    {
        HouseHoldData houseHold;
        /**
         * Stays -1 until run stores the id returned by requestDataInsert.
         */
        long idx = -1;

        public DataInsertThread(HouseHoldData houseHold)
        {
            this.houseHold = houseHold;
        }

        @Override
        public void run()
        {
            super.run();
            // The user and the selected hold are read from preferences when the thread runs, not
            // when it is constructed.
            UserData userData = PreferenceUtil.getMyInfo(mContext);
            idx = ApiManager.requestDataInsert(PreferenceUtil.getSelectedHold(mContext).getHoldIdx(), houseHold, userData.getUid());
        }
    }

    private class DataUpdateThread extends Thread
    {
        HouseHoldData houseHold;
        boolean isSuccess;

        public DataUpdateThread(HouseHoldData houseHold)
        {
            this.houseHold = houseHold;
        }

        @Override
        public void run()
        {
            super.run();
            // The hold idx is read when the thread runs, so the update goes to whichever hold is
            // selected at that moment.
            isSuccess = ApiManager.requestDataUpdate(PreferenceUtil.getSelectedHold(mContext).getHoldIdx(), houseHold);
        }
    }
}
