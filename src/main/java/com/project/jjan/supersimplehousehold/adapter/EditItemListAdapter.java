/*
 * Shows a reorderable list of category or expend names, chosen by isExpend, and saves each drag
 * move as a change of sort order. Touching a row's handle starts a drag through
 * OnStartDragListener. ItemTouchHelperCallback reports each move to onItemMove, which calls
 * swapDatas. A negative holdIdx means the names are stored locally through DBHelper; otherwise
 * each sort change is sent through ApiManager on worker threads that the caller waits for. Row
 * taps open a dialog whose edit and delete choices go to EditItemActivity, so the context must be
 * that activity.
 */
package com.project.jjan.supersimplehousehold.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.activity.EditItemActivity;
import com.project.jjan.supersimplehousehold.helper.ItemTouchHelperCallback;
import com.project.jjan.supersimplehousehold.network.ApiManager;
import com.project.jjan.supersimplehousehold.sqlite.DBHelper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class EditItemListAdapter extends RecyclerView.Adapter<EditItemListAdapter.ViewHolder> implements ItemTouchHelperCallback.OnItemMoveListener {
    private Context mContext;
    private List<String> itemList;
    private OnStartDragListener onStartDragListener;
    private boolean isExpend;
    /**
     * Below zero selects local storage; any other value is sent to the server as the hold whose
     * names are updated.
     */
    private int holdIdx;

    public interface OnStartDragListener {
        void onStartDrag(ViewHolder holder);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener{
        LinearLayout layoutContent;
        TextView tvContent;
        ImageView ivSortHandler;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutContent = itemView.findViewById(R.id.layoutContent);
            layoutContent.setOnClickListener(this);
            tvContent = itemView.findViewById(R.id.tvContent);
            ivSortHandler = itemView.findViewById(R.id.ivSortHandler);
            ivSortHandler.setOnTouchListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            String content = itemList.get(position);
            showAlertDialog(position, content);
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only ACTION_DOWN starts a drag. Returning false lets the touch continue to the other
            // handlers.
            switch (MotionEventCompat.getActionMasked(motionEvent)) {
                case MotionEvent.ACTION_DOWN:
                    // Start a drag whenever the handle view is touched
                    onStartDragListener.onStartDrag(this);
                    break;
            }
            return false;
        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

    public EditItemListAdapter(Context context, List<String> itemList, OnStartDragListener onStartDragListener, boolean isExpend, int holdIdx) {
        mContext = context;
        this.itemList = itemList;
        this.onStartDragListener = onStartDragListener;
        this.isExpend = isExpend;
        this.holdIdx = holdIdx;
    }

    @NonNull
    @Override
    public EditItemListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_item_list, parent, false);
        EditItemListAdapter.ViewHolder vh = new EditItemListAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull EditItemListAdapter.ViewHolder holder, int position) {
        String content = itemList.get(position);
        holder.tvContent.setText(content);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // InterruptedException can only come from the join calls in the online branch of
        // swapDatas.
        try {
            swapDatas(fromPosition, toPosition);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "순서 교체 도중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Exact, case-sensitive match through equals, checked against every entry in order.
     */
    public boolean isExists(String name){
        for(String item : itemList){
            if(item.equals(name)){
                return true;
            }
        }

        return false;
    }

    public void addItem(int position, String content){
        itemList.add(position, content);
        notifyItemInserted(position);
    }

    public void setItem(int position, String content){
        itemList.set(position, content);
        notifyItemChanged(position);
    }

    public void removeItem(int position){
        itemList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Each of the two names gets the other's index as its sort, and the name is passed as both new
     * and original name so only the order changes. For a move from 2 to 3, the name at 2 gets sort
     * 3 and the name at 3 gets sort 2.
     */
    public void swapDatas(int fromPosition, int toPosition) throws InterruptedException {

        String fromContent = itemList.get(fromPosition);
        String toContent = itemList.get(toPosition);

        if(holdIdx < 0) {
            // 로컬
            if(isExpend) {
                // Local updates run synchronously on the calling thread, one name after the other.
                DBHelper.getInstance(mContext).updateExpend(fromContent, toPosition, fromContent);
            } else {
                DBHelper.getInstance(mContext).updateCategory(fromContent, toPosition, fromContent);
            }
            if(isExpend) {
                DBHelper.getInstance(mContext).updateExpend(toContent, fromPosition, toContent);
            } else {
                DBHelper.getInstance(mContext).updateCategory(toContent, fromPosition, toContent);
            }
        } else {
            // 온라인
            Thread threadUp, threadDown;
            // Each thread is started and joined before the next begins, so the requests run one at
            // a time while the calling thread waits. The join also makes the isSuccess written in
            // run visible here.
            if (isExpend) {
                threadUp = new ExpendUpdateThread(fromContent, toPosition, fromContent);
                threadUp.start();
                threadUp.join();
            } else {
                threadUp = new CategoryUpdateThread(fromContent, toPosition, fromContent);
                threadUp.start();
                threadUp.join();
            }
            if (isExpend) {
                threadDown = new ExpendUpdateThread(toContent, fromPosition, toContent);
                threadDown.start();
                threadDown.join();
            } else {
                threadDown = new CategoryUpdateThread(toContent, fromPosition, toContent);
                threadDown.start();
                threadDown.join();
            }
            // A request the server refuses or that fails leaves the list unswapped.
            boolean isSuccess = isExpend
                    ? ((ExpendUpdateThread) threadUp).isSuccess && ((ExpendUpdateThread) threadDown).isSuccess
                    : ((CategoryUpdateThread) threadUp).isSuccess && ((CategoryUpdateThread) threadDown).isSuccess;
            if (!isSuccess) {
                Toast.makeText(mContext, "순서 교체 도중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The in-memory swap runs only after both sort updates have returned, online only when
        // both succeeded. If join is interrupted, the list is left unswapped.
        Collections.swap(itemList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * The item index picks the action: 0 edits, 1 deletes, and 2 closes the dialog without doing
     * anything.
     */
    private void showAlertDialog(final int position, final String content){
        AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
        ab.setTitle(String.format(Locale.getDefault(), "%s을(를) 어떻게 할까요?", content));
        ab.setItems(new String[]{"수정", "삭제", "취소"}, (dialogInterface, whichButton) -> {
            switch (whichButton) {
                case 0:
                    ((EditItemActivity)mContext).showCategoryTypeDialog(position, content);
                    break;
                case 1:
                    ((EditItemActivity)mContext).showRemoveCustomDialog(position, content);
                    break;
                case 2:
                    break;
            }
        });
        AlertDialog ad = ab.create();
        ad.show();
    }

    /**
     * Runs one category sort update against the outer holdIdx and keeps the server's answer in
     * isSuccess, which is read only after join.
     */
    private class CategoryUpdateThread extends Thread {
        String name;
        int sort;
        String oriName;
        boolean isSuccess;

        public CategoryUpdateThread(String name, int sort, String oriName){
            this.name = name;
            this.sort = sort;
            this.oriName = oriName;
        }

        @Override
        public void run() {
            // Thread.run does nothing for a thread built without a Runnable, so only the request
            // below does work.
            super.run();

            isSuccess = ApiManager.requestCategoryUpdate(holdIdx, name, sort, oriName);
        }
    }

    /**
     * Works the same way as CategoryUpdateThread, but for an expend name.
     */
    private class ExpendUpdateThread extends Thread {
        String name;
        int sort;
        String oriName;
        boolean isSuccess;

        public ExpendUpdateThread(String name, int sort, String oriName){
            this.name = name;
            this.sort = sort;
            this.oriName = oriName;
        }

        @Override
        public void run() {
            super.run();

            isSuccess = ApiManager.requestExpendUpdate(holdIdx, name, sort, oriName);
        }
    }
}
