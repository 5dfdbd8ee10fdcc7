/*
 * Lists the households (holds) the user belongs to and marks the one whose index equals
 * selectedHoldIdx. Tapping a row opens a menu. Choosing "select" stores that hold through
 * PreferenceUtil and redraws. The first row also offers renaming, and the other rows offer
 * leaving. Rename and leave call ApiManager on a new thread, update the stored preferences there,
 * and then post list changes and toasts back through HoldEditActivity.runOnUiThread. The context,
 * taken from the parent when rows are created, must therefore be that activity.
 */
package com.project.jjan.supersimplehousehold.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.activity.HoldEditActivity;
import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.data.UserData;
import com.project.jjan.supersimplehousehold.network.ApiManager;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class HoldListAdapter  extends RecyclerView.Adapter<HoldListAdapter.ViewHolder>{
    private Context context;
    private List<HoldData> holdList;
    /**
     * Compared with each row's hold index to show the check icon. It changes when a row is
     * selected, or when the selected hold is left.
     */
    private int selectedHoldIdx;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivSelect;
        TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            ivSelect = itemView.findViewById(R.id.ivSelect);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            HoldData holdData = holdList.get(position);
            showAlertDialog(position, holdData);
        }
    }

    public HoldListAdapter(int selectedHoldIdx) {
        holdList = new ArrayList<>();
        this.selectedHoldIdx = selectedHoldIdx;
    }

    @NonNull
    @Override
    public HoldListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is taken here rather than in the constructor; dialogs, toasts and preference
        // calls all use it.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hold_list, parent, false);
        HoldListAdapter.ViewHolder vh = new HoldListAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull HoldListAdapter.ViewHolder holder, int position) {
        HoldData item = holdList.get(position);
        holder.tvTitle.setText(item.getHoldTitle());
        holder.ivSelect.setVisibility(item.getHoldIdx() == selectedHoldIdx ? View.VISIBLE:View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return holdList.size();
    }

    /**
     * Replaces the contents without notifying the view, so the caller must call a notify method
     * afterwards.
     */
    public void setItemList(List<HoldData> list) {
        holdList.clear();
        holdList.addAll(list);
    }

    /**
     * Appends without notifying, like setItemList.
     */
    public void addItem(HoldData data) {
        holdList.add(data);
    }

    private void showAlertDialog(int position, HoldData data){
        AlertDialog.Builder ab = new AlertDialog.Builder(context);
        ab.setTitle("어떻게 할까요?");

        // whichButton is the index in the item array chosen below. Index 0 always selects, while
        // index 1 means rename or remove depending on the row.
        DialogInterface.OnClickListener listener = (dialogInterface, whichButton) -> {
            switch (whichButton){
                case 0:
                    selectedHoldIdx = data.getHoldIdx();
                    PreferenceUtil.setSelectedHold(context, data);
                    notifyDataSetChanged();
                    Toast.makeText(context, "가계부가 변경되었습니다.\n가계부를 새로고침을 해주세요.", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // Row 0 gets the rename branch, which also writes the new title into the
                    // stored user info; every other row gets the remove branch.
                    if (position == 0) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        EditText editText = new EditText(context);
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        editText.setLines(1);
                        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        dialogBuilder.setView(editText);
                        dialogBuilder.setTitle("가계부 제목 변경");
                        dialogBuilder.setNegativeButton("취소", null);
                        dialogBuilder.setPositiveButton("변경", (dialogInside, whichInside) -> {
                            final String value = editText.getText().toString();
                            // Only an empty title is rejected before the network call; a title of
                            // spaces is sent as typed.
                            if(value.isEmpty()){
                                Toast.makeText(context, "제목이 입력되지 않았습니다.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            new Thread(() -> {
                                if(ApiManager.requestHoldTitleEdit(data.getHoldIdx(), value)) {
                                    // The list item and preferences are changed on the worker
                                    // thread, and only the redraw and toast are posted to the UI
                                    // thread.
                                    holdList.get(position).setHoldTitle(value);
                                    UserData myInfo = PreferenceUtil.getMyInfo(context);
                                    myInfo.setHoldTitle(value);
                                    PreferenceUtil.setMyInfo(context, myInfo);
                                    HoldData holdData = PreferenceUtil.getSelectedHold(context);
                                    // only the renamed hold's stored title is updated
                                    if(holdData.getHoldIdx() == data.getHoldIdx()) {
                                        holdData.setHoldTitle(value);
                                        PreferenceUtil.setSelectedHold(context, holdData);
                                    }
                                    ((HoldEditActivity) context).runOnUiThread(() -> {
                                        notifyDataSetChanged();
                                        Toast.makeText(context, "제목이 변경되었습니다.", Toast.LENGTH_SHORT).show();
                                    });
                                } else {
                                    ((HoldEditActivity) context).runOnUiThread(() -> Toast.makeText(context, "제목 변경 도중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show());
                                }

                            }).start();
                        });
                        dialogBuilder.show();
                    } else {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        dialogBuilder.setMessage("정말 제거할까요?");
                        dialogBuilder.setNegativeButton("취소", null);
                        dialogBuilder.setPositiveButton("제거", (dialogInside, whichInside) -> {
                            new Thread(() -> {
                                UserData myInfo = PreferenceUtil.getMyInfo(context);
                                // Asks the server to take this user, identified by uid, out of the
                                // hold; the list is changed only when the request succeeds.
                                if(ApiManager.requestHoldOut(data.getHoldIdx(), myInfo.getUid())) {
                                    HoldData holdData = PreferenceUtil.getSelectedHold(context);
                                    // fall back to the user's own hold when the removed one was selected
                                    if(holdData.getHoldIdx() == data.getHoldIdx()) {
                                        // The fallback hold is built from the stored user info's
                                        // own hold index, title and uid.
                                        UserData reloadedMyInfo = PreferenceUtil.getMyInfo(context);
                                        HoldData newHold = new HoldData(reloadedMyInfo.getHoldIdx(), reloadedMyInfo.getHoldTitle(), reloadedMyInfo.getUid());
                                        PreferenceUtil.setSelectedHold(context, newHold);
                                        selectedHoldIdx = reloadedMyInfo.getHoldIdx();
                                    }
                                    ((HoldEditActivity) context).runOnUiThread(() -> {
                                        // Removes by the position captured when the dialog was
                                        // opened, on the UI thread together with the redraw.
                                        holdList.remove(position);
                                        notifyDataSetChanged();
                                        Toast.makeText(context, data.getHoldTitle()+"(이)가 제거되었습니다.", Toast.LENGTH_SHORT).show();
                                    });
                                } else {
                                    ((HoldEditActivity) context).runOnUiThread(() -> Toast.makeText(context, "가계부 제거 도중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show());
                                }
                            }).start();
                        });
                        dialogBuilder.show();
                    }
                    break;
                default:
                    break;
            }
        };
        // Labels match the branches in the listener: row 0 offers select and rename, and other
        // rows offer select and remove.
        if(position == 0){
            ab.setItems(new CharSequence[] {"선택하기", "제목 변경하기"}, listener);
        } else {
            ab.setItems(new CharSequence[] {"선택하기", "제거하기"}, listener);
        }
        ab.show();
    }
}
