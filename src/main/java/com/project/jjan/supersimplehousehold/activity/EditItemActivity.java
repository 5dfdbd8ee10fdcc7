/*
 * Lets the user add, rename, delete and drag-reorder a list of names, either expense names or
 * category names depending on the isExpend extra. When no hold is stored in preferences every read
 * and write goes to the local DBHelper; otherwise it goes through ApiManager on a worker thread
 * that the UI thread starts, joins and then reads a result field from. onCreate must run initView
 * before initListener and setViewValue, because both use the adapter and RecyclerView that
 * initView creates. Add and rename share one dialog, chosen by a negative or non-negative sort;
 * delete uses a confirm dialog; both update the adapter only after the store succeeds.
 */
package com.project.jjan.supersimplehousehold.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.adapter.EditItemListAdapter;
import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.data.UserData;
import com.project.jjan.supersimplehousehold.dialog.CustomAlertDialog;
import com.project.jjan.supersimplehousehold.dialog.EditItemDialog;
import com.project.jjan.supersimplehousehold.helper.ItemTouchHelperCallback;
import com.project.jjan.supersimplehousehold.network.ApiManager;
import com.project.jjan.supersimplehousehold.sqlite.DBHelper;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import java.util.List;
import java.util.Locale;

public class EditItemActivity extends AppCompatActivity implements EditItemListAdapter.OnStartDragListener {
    /**
     * The activity itself serves as the context for preferences, DB, dialogs and toasts.
     */
    private Context mContext = EditItemActivity.this;

    /**
     * Holds the names on screen; its item count doubles as the sort order given to a newly added
     * row.
     */
    private EditItemListAdapter mListAdapter;
    /**
     * Created in initListener; onStartDrag forwards to it, so dragging only works once
     * initListener has run.
     */
    private ItemTouchHelper mItemTouchHelper;

    // Widget
    private FloatingActionButton mFabAdd;
    private RecyclerView mRvList;

    // Value
    private boolean isExpend;
    /**
     * Null means local DB mode; otherwise its hold index keys every server request.
     */
    private HoldData selectedHold;
    /**
     * Supplies the uid sent with server insert requests.
     */
    private UserData myInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_item);

        Intent intent = getIntent();
        // The launching intent must carry an extras bundle; a missing key gives false, which
        // selects category mode.
        isExpend = intent.getExtras().getBoolean("isExpend", false);

        // Both values are read before initView, which branches on selectedHold, and myInfo is
        // needed later by the insert threads.
        myInfo = PreferenceUtil.getMyInfo(mContext);
        selectedHold = PreferenceUtil.getSelectedHold(mContext);

        if(!PreferenceUtil.isAdRemove(mContext)){
            initAdmob();
        }else {
            hideAdmob();
        }

        // Order matters: initView builds the adapter and finds the views, initListener attaches
        // the drag helper and scroll listener to them, and setViewValue attaches the adapter last.
        setActionBar();
        initView();
        initListener();
        setViewValue();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the item is still passed to super.
        if(item.getItemId() == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initAdmob(){
        // The completion listener is empty, so the ad request below is issued without waiting for
        // initialization.
        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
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
        ActionBar actionBar = getSupportActionBar();
        // Guards against a theme without an action bar.
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView(){
        List<String> nameList = null;

        // Local mode reads the names straight from the database on the calling thread.
        if(selectedHold == null){
            nameList = isExpend ?
                    DBHelper.getInstance(mContext).selectExpendNameList() :
                    DBHelper.getInstance(mContext).selectCategoryNameList();
        }else {
            if(isExpend){
                // Server mode runs the request on a worker thread and joins it, so the UI thread
                // waits and nameList is set before the adapter is built; an interrupted join only
                // prints the trace and reads the field as it stands.
                ExpendNameListThread thread = new ExpendNameListThread();
                thread.start();
                try{
                    thread.join();
                } catch (InterruptedException e){
                    e.printStackTrace();
                }

                nameList = thread.expendList;
            }else {
                CategoryNameListThread thread = new CategoryNameListThread();
                thread.start();
                try{
                    thread.join();
                } catch (InterruptedException e){
                    e.printStackTrace();
                }

                nameList = thread.categoryList;
            }
        }

        // The adapter gets -1 as the hold index in local mode and the real index otherwise, and
        // this activity as its drag-start listener.
        mListAdapter = new EditItemListAdapter(mContext, nameList, this, isExpend, selectedHold == null ? -1 : selectedHold.getHoldIdx());
        mFabAdd = findViewById(R.id.fabAdd);
        mRvList = findViewById(R.id.rvList);
        FunctionUtil.setRecyclerViewCommonSetting(mContext, mRvList, true);
    }

    private void initListener(){
        // The callback receives both the content layout and the adapter, so swipe/move events
        // reach the adapter's data.
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelperCallback(findViewById(R.id.layoutContent), mListAdapter));
        mItemTouchHelper.attachToRecyclerView(mRvList);
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // lastItemPosition is the last index, so 5 items give 4. Scrolling down while the
                // last row is fully shown slides the add button 600 px down. Any other scroll
                // brings it back.
                int lastVisibleItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                int lastItemPosition = recyclerView.getAdapter().getItemCount() - 1;
                // For example, with 5 rows and row 4 fully visible, scrolling down (dy > 0) hides
                // the button; scrolling up or any scroll before the end shows it.
                if(dy > 0 && lastVisibleItemPosition == lastItemPosition){
                    mFabAdd.animate().translationY(600);
                }else {
                    mFabAdd.animate().translationY(0);
                }
            }
        });
    }

    private void setViewValue(){
        mRvList.setAdapter(mListAdapter);
    }

    /**
     * A negative sort means add a new name at the end; otherwise sort is the position of the row
     * being renamed and oriName its current name.
     */
    public void showCategoryTypeDialog(final int sort, final String oriName){
        final EditItemDialog editItemDialog = new EditItemDialog(mContext, oriName, isExpend);
        editItemDialog.setPositiveButton("확인", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or duplicate input only shows a toast and returns, leaving the dialog open
                // so the user can correct it.
                String content = editItemDialog.getContent();

                if(content == null || content.isEmpty()){
                    FunctionUtil.showToast(mContext, "내용을 입력해주세요!");
                    return;
                }else {
                    // The duplicate check runs against the names the adapter holds, before any
                    // store is touched.
                    if(mListAdapter.isExists(content)){
                        FunctionUtil.showToast(mContext, "동일한 이름의 항목이 있습니다!");
                        return;
                    }else {
                        if(selectedHold == null){
                            // 로컬 DB에 저장하는 경우
                            // order 카운트의 인덱스는 0부터 시작이므로 마지막 인덱스+1 == 총 개수
                            if(sort < 0){
                                // With rows at orders 0, 1 and 2 this gives 3, and the same value
                                // is used as the adapter position, so the stored order and the
                                // list position match.
                                int order = mListAdapter.getItemCount();

                                if(isExpend){
                                    DBHelper.getInstance(mContext).insertExpend(content, order);
                                }else {
                                    DBHelper.getInstance(mContext).insertCategory(content, order);
                                }

                                // 추가된 항목 추가
                                mListAdapter.addItem(order, content);
                            }else {
                                // Like the server rename, the row named oriName gets the new
                                // name and the position as its sort.
                                if(isExpend){
                                    // The local update result is not checked; the list row at sort
                                    // is changed right after.
                                    DBHelper.getInstance(mContext).updateExpend(content, sort, oriName);
                                }else {
                                    DBHelper.getInstance(mContext).updateCategory(content, sort, oriName);
                                }

                                // 수정된 항목 반영
                                mListAdapter.setItem(sort, content);
                            }
                        }else {
                            // 서버에 저장하는 경우
                            // order 카운트의 인덱스는 0부터 시작이므로 마지막 인덱스+1 == 총 개수
                            if(sort < 0){
                                // Same rule as local mode: 4 rows on screen give order 4 for the
                                // new one.
                                int order = mListAdapter.getItemCount();
                                // Starts false, so the server path counts as failed unless the
                                // thread reports success.
                                boolean isSuccess = false;
                                if(isExpend){
                                    // The worker thread sends the hold index, name, order and the
                                    // user's uid; join makes the UI wait for the reply.
                                    ExpendInsertThread thread = new ExpendInsertThread(content, order);
                                    thread.start();
                                    try{
                                        thread.join();
                                    } catch (InterruptedException e){
                                        e.printStackTrace();
                                    }

                                    isSuccess = thread.isSuccess;
                                }else {
                                    CategoryInsertThread thread = new CategoryInsertThread(content, order);
                                    thread.start();
                                    try{
                                        thread.join();
                                    } catch (InterruptedException e){
                                        e.printStackTrace();
                                    }

                                    isSuccess = thread.isSuccess;
                                }

                                // On a server failure the dialog is closed and the list is left
                                // unchanged.
                                if(!isSuccess){
                                    FunctionUtil.showToast(mContext, "자료 저장 도중 오류가 발생했습니다.");
                                    editItemDialog.dismiss();
                                    return;
                                }

                                // 추가된 항목 추가
                                mListAdapter.addItem(order, content);
                            }else {
                                boolean isSuccess = false;
                                if(isExpend){
                                    // The server rename is keyed by the old name, and the new
                                    // position is sent as its sort.
                                    ExpendUpdateThread thread = new ExpendUpdateThread(content, sort, oriName);
                                    thread.start();
                                    try{
                                        thread.join();
                                    } catch (InterruptedException e){
                                        e.printStackTrace();
                                    }

                                    isSuccess = thread.isSuccess;
                                }else {
                                    CategoryUpdateThread thread = new CategoryUpdateThread(content, sort, oriName);
                                    thread.start();
                                    try{
                                        thread.join();
                                    } catch (InterruptedException e){
                                        e.printStackTrace();
                                    }

                                    isSuccess = thread.isSuccess;
                                }

                                // Failure here, too, closes the dialog without touching the list
                                // row.
                                if(!isSuccess){
                                    FunctionUtil.showToast(mContext, "자료 저장 도중 오류가 발생했습니다.");
                                    editItemDialog.dismiss();
                                    return;
                                }

                                // 수정된 항목 반영
                                mListAdapter.setItem(sort, content);
                            }
                        }

                        // Reached only after a successful local or server write; the success toast
                        // and dismiss are shared by all four paths.
                        FunctionUtil.showToast(mContext, String.format(Locale.getDefault(), "[%s]이(가) 저장되었습니다.", content));
                        editItemDialog.dismiss();
                    }
                }
            }
        });
        editItemDialog.show();
    }

    /**
     * Deletion is keyed by name in the store but by position sort in the adapter, so the two must
     * refer to the same row.
     */
    public void showRemoveCustomDialog(final int sort, final String name){
        CustomAlertDialog removeCustomDialog = new CustomAlertDialog(mContext, String.format(Locale.getDefault(), "[%s]을(를) 삭제할까요?", name));
        // The negative button only closes the dialog, with no listener.
        removeCustomDialog.setNegativeButton(true, "취소", null);
        // 이벤트 추가
        removeCustomDialog.setPositiveButton("삭제", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedHold == null){
                    if(isExpend){
                        // Local deletes are not checked for a result; the row is always removed
                        // afterwards.
                        DBHelper.getInstance(mContext).deleteExpend(name);
                    }else {
                        DBHelper.getInstance(mContext).deleteCategory(name);
                    }
                }else {
                    // Server deletes run on a worker thread joined by the UI thread, as in the add
                    // and rename paths.
                    boolean result = false;
                    if(isExpend){
                        ExpendDeleteThread thread = new ExpendDeleteThread(name);
                        thread.start();
                        try{
                            thread.join();
                        } catch (InterruptedException e){
                            e.printStackTrace();
                        }

                        result = thread.isSuccess;
                    }else {
                        CategoryDeleteThread thread = new CategoryDeleteThread(name);
                        thread.start();
                        try{
                            thread.join();
                        } catch (InterruptedException e){
                            e.printStackTrace();
                        }

                        result = thread.isSuccess;
                    }

                    // A failed server delete closes the dialog and keeps the row.
                    if(!result){
                        Toast.makeText(mContext, "자료 삭제 도중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                        removeCustomDialog.dismiss();
                        return;
                    }
                }


                // Runs after a local delete or a successful server delete.
                mListAdapter.removeItem(sort);
                FunctionUtil.showToast(mContext, String.format(Locale.getDefault(), "[%s]이(가) 삭제되었습니다.", name));
                removeCustomDialog.dismiss();
            }
        });
        removeCustomDialog.show();
    }

    /**
     * Only the add button is handled: sort -1 and an empty original name put the dialog in add
     * mode.
     */
    public void onClick(View v){
        switch (v.getId()){
            case R.id.fabAdd :
                showCategoryTypeDialog(-1, "");
                break;
        }
    }

    @Override
    public void onStartDrag(EditItemListAdapter.ViewHolder viewHolder) {
        // The adapter calls this when a row's drag handle is touched; the helper then starts the
        // move.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Every thread class reads selectedHold in run, so each is started only when a hold is
     * selected; its result field is read after join, which makes the value written in run visible
     * to the UI thread.
     */
    private class CategoryNameListThread extends Thread{
        List<String> categoryList;
        @Override
        public void run() {
            super.run();
            // Fetches the category names of the selected hold.
            categoryList = ApiManager.requestCategoryNameList(selectedHold.getHoldIdx());
        }
    }

    private class CategoryInsertThread extends Thread{
        String name;
        int sort;
        boolean isSuccess;
        public CategoryInsertThread(String name, int sort) {
            this.name = name;
            this.sort = sort;
        }

        @Override
        public void run() {
            super.run();
            // Inserts a category with its order and the user's uid; the boolean reply becomes
            // isSuccess.
            isSuccess = ApiManager.requestCategoryInsert(selectedHold.getHoldIdx(), name, sort, myInfo.getUid());
        }
    }

    private class CategoryUpdateThread extends Thread{
        String name;
        int sort;
        String oriName;
        boolean isSuccess;
        public CategoryUpdateThread(String name, int sort, String oriName) {
            this.name = name;
            this.sort = sort;
            this.oriName = oriName;
        }

        @Override
        public void run() {
            super.run();
            // Renames the category named oriName to name and sets its sort.
            isSuccess = ApiManager.requestCategoryUpdate(selectedHold.getHoldIdx(), name, sort, oriName);
        }
    }

    private class CategoryDeleteThread extends Thread{
        boolean isSuccess;
        String name;
        public CategoryDeleteThread(String name) {
            this.name = name;
        }

        @Override
        public void run() {
            super.run();
            // Deletes the category by name within the selected hold.
            isSuccess = ApiManager.requestCategoryDelete(selectedHold.getHoldIdx(), name);
        }
    }

    private class ExpendNameListThread extends Thread{
        List<String> expendList;
        @Override
        public void run() {
            super.run();
            // Fetches the expense names of the selected hold.
            expendList = ApiManager.requestExpendNameList(selectedHold.getHoldIdx());
        }
    }



    private class ExpendInsertThread extends Thread{
        String name;
        int sort;
        boolean isSuccess;
        public ExpendInsertThread(String name, int sort) {
            this.name = name;
            this.sort = sort;
        }

        @Override
        public void run() {
            super.run();
            // Inserts an expense name with its order and the user's uid.
            isSuccess = ApiManager.requestExpendInsert(selectedHold.getHoldIdx(), name, sort, myInfo.getUid());
        }
    }

    private class ExpendUpdateThread extends Thread{
        String name;
        int sort;
        String oriName;
        boolean isSuccess;
        public ExpendUpdateThread(String name, int sort, String oriName) {
            this.name = name;
            this.sort = sort;
            this.oriName = oriName;
        }

        @Override
        public void run() {
            super.run();
            // Renames the expense named oriName to name and sets its sort.
            isSuccess = ApiManager.requestExpendUpdate(selectedHold.getHoldIdx(), name, sort, oriName);
        }
    }

    private class ExpendDeleteThread extends Thread{
        boolean isSuccess;
        String name;
        public ExpendDeleteThread(String name) {
            this.name = name;
        }

        @Override
        public void run() {
            super.run();
            // Deletes the expense name within the selected hold.
            isSuccess = ApiManager.requestExpendDelete(selectedHold.getHoldIdx(), name);
        }
    }
}
