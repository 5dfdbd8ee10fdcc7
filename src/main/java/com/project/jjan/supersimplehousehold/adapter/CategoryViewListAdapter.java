/*
 * Lists household records and manages a remove mode in which each row shows a checkbox. The check
 * flag lives on each HouseHoldData rather than on the row view, so it survives view recycling, and
 * the selection queries can scan the data list. A long press checks the pressed record and asks
 * CategoryTabFragment to turn remove mode on. Outside remove mode a tap opens MainActivity's input
 * dialog for the record; inside remove mode a tap toggles the row's checkbox.
 */
package com.project.jjan.supersimplehousehold.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.activity.MainActivity;
import com.project.jjan.supersimplehousehold.data.HouseHoldData;
import com.project.jjan.supersimplehousehold.fragment.CategoryTabFragment;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;

import java.util.ArrayList;
import java.util.Locale;

public class CategoryViewListAdapter extends RecyclerView.Adapter<CategoryViewListAdapter.ViewHolder> {

    private Context mContext;
    private CategoryTabFragment mCategoryTabFragment;
    private ArrayList<HouseHoldData> mHouseHoldDatas;
    /**
     * Decides checkbox visibility in onBindViewHolder and what a row tap does.
     */
    private boolean mIsRemoveMode = false;

    public CategoryViewListAdapter(Context context, CategoryTabFragment categoryTabFragment, ArrayList<HouseHoldData> houseHoldDatas) {
        mContext = context;
        mCategoryTabFragment = categoryTabFragment;
        mHouseHoldDatas = houseHoldDatas;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
        LinearLayout layoutCategoryView;
        TextView tvDate;
        TextView tvCategory;
        TextView tvTitle;
        TextView tvAmt;
        CheckBox chkRemove;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutCategoryView = itemView.findViewById(R.id.layoutCategoryView);
            layoutCategoryView.setOnClickListener(this);
            layoutCategoryView.setOnLongClickListener(this);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvCategory = itemView.findViewById(R.id.tvContent);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvAmt = itemView.findViewById(R.id.tvAmt);
            chkRemove = itemView.findViewById(R.id.chkRemove);
            chkRemove.setOnCheckedChangeListener(this);
        }

        @Override
        public void onClick(View view) {
            // In remove mode the tap flips the checkbox, and its listener writes the new state
            // into the record. Otherwise the record and its position go to MainActivity, so the
            // context must be that activity.
            int currentPosition = getAdapterPosition();
            if (!isRemoveMode()) {
                HouseHoldData currentData = mHouseHoldDatas.get(currentPosition);
                ((MainActivity) mContext).showInputDialogFromCategoryFragment(currentPosition, currentData);
            }
            else {
                chkRemove.setChecked(!chkRemove.isChecked());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int currentPosition = getAdapterPosition();
            // Acts only outside remove mode, so the fragment is always asked for true. The pressed
            // record is checked first, so it is already selected when remove mode starts.
            // Returning false reports the long press as not consumed.
            if (!mIsRemoveMode) {
                HouseHoldData currentData = mHouseHoldDatas.get(currentPosition);
                currentData.setChecked(true);
                mCategoryTabFragment.setRemoveMode(!mIsRemoveMode);
            }
            return false;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Writes every checkbox change, including the one onBindViewHolder makes, into the
            // record at the holder's current position.
            int currentPosition = getAdapterPosition();
            HouseHoldData currentData = mHouseHoldDatas.get(currentPosition);
            currentData.setChecked(isChecked);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_category_view_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        HouseHoldData currentData = mHouseHoldDatas.get(i);

        String dateString = FunctionUtil.convertDateStringToShortSlashDateString(currentData.getDate());
        viewHolder.tvDate.setText(dateString);

        // A null or empty expend shows the category alone; otherwise the expend follows in
        // parentheses, e.g. category A with expend B shows A(B).
        if (currentData.getExpend() == null || currentData.getExpend().isEmpty()) {
            viewHolder.tvCategory.setText(currentData.getCategory());
        } else {
            viewHolder.tvCategory.setText(currentData.getCategory() + "(" + currentData.getExpend() + ")");
        }
        viewHolder.tvTitle.setText(currentData.getTitle());

        // Only type "M" is shown as negative and in red; every other type gets the plain gray
        // amount. For 12000 the label reads -￦12,000 where the default locale groups with commas.
        if (currentData.getType().equals("M")) {
            String minusValueString = String.format(Locale.getDefault(), "-￦%,d", currentData.getAmt());
            viewHolder.tvAmt.setText(minusValueString);
            viewHolder.tvAmt.setTextColor(mContext.getResources().getColor(R.color.colorPastelRed));
        }
        else {
            String plusValueString = String.format(Locale.getDefault(), "￦%,d", currentData.getAmt());
            viewHolder.tvAmt.setText(plusValueString);
            viewHolder.tvAmt.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));
        }

        // Set from the record on every bind so a recycled row does not keep a previous record's
        // check.
        viewHolder.chkRemove.setChecked(currentData.isChecked());       // item list check
        viewHolder.chkRemove.setVisibility((mIsRemoveMode) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mHouseHoldDatas.size();
    }

    public void setHouseHoldDatas(ArrayList<HouseHoldData> houseHoldItems) {
        mHouseHoldDatas.clear();
        mHouseHoldDatas.addAll(houseHoldItems);
        notifyDataSetChanged();
    }

    public void setRemoveMode(boolean removeMode) {
        // Leaving remove mode clears every check, while entering it keeps existing checks so the
        // long-pressed record stays selected. No notify is made here, so checkbox visibility
        // changes only when rows are rebound.
        mIsRemoveMode = removeMode;
        if (!removeMode) {
            for (HouseHoldData houseHoldData : mHouseHoldDatas) {
                houseHoldData.setChecked(false);
            }
        }
    }

    public boolean isRemoveMode() {
        return mIsRemoveMode;
    }

    public void setAllChecked(boolean all) {                        // 'All Check'에 따른 하부 'Item Check' 전체 설정
        for (HouseHoldData houseHoldData : mHouseHoldDatas) {
            houseHoldData.setChecked(all);
        }
        // Notifies the whole list so every visible checkbox shows the new state.
        notifyDataSetChanged();
    }

    public void addItem(int position, HouseHoldData houseHoldData) {
        mHouseHoldDatas.add(position, houseHoldData);
        // Only the affected row is notified, so the other rows are not rebound.
        notifyItemInserted(position);
    }

    public void setItem(int position, HouseHoldData houseHoldData) {
        mHouseHoldDatas.set(position, houseHoldData);
        notifyItemChanged(position);
    }

    public void removeItem(int position) {
        mHouseHoldDatas.remove(position);
        notifyItemRemoved(position);
    }

    public HouseHoldData getSelectedRemoveItem() {                  // 삭제할 Item 데이터 가져오기
        // Returns the checked record with the highest index, or null when none is checked.
        // getSelectedRemovePosition scans in the same order, so both report the same record.
        for (int i=mHouseHoldDatas.size()-1; i >=0; i--) {          // 역순으로 찾아 체크된 1개만 리턴
            HouseHoldData houseHoldData = mHouseHoldDatas.get(i);
            if (houseHoldData.isChecked()) {
                return houseHoldData;
            }
        }
        return null;
    }

    /**
     * Index of that same last checked record, or -1 when nothing is checked.
     */
    public int getSelectedRemovePosition() {
        for (int i=mHouseHoldDatas.size()-1; i >=0; i--) {
            HouseHoldData houseHoldData = mHouseHoldDatas.get(i);
            if (houseHoldData.isChecked()) {
                return i;
            }
        }
        return -1;
    }

    public int getSelectedRemoveCount() {
        int count = 0;
        for (HouseHoldData houseHoldData : mHouseHoldDatas) {
            if (houseHoldData.isChecked()) {
                count++;
            }
        }
        return count;
    }

    public void resortAllItem() {                       // 리스트 아이템의 Sort 재정렬
        // Sort restarts at 0 on each record that has a date and counts up through the records with
        // an empty date that follow it, so the pattern dated, empty, empty, dated, empty gets 0,
        // 1, 2, 0, 1. Empty-date records before the first dated one count up from -1.
        int sort = -1;
        for (int i=0; i<mHouseHoldDatas.size(); i++) {
            HouseHoldData houseHoldData = mHouseHoldDatas.get(i);
            if (!houseHoldData.getDate().equals("")) {  // 일자가 공란이 아니면 sort를 0부터 다시 시작
                sort = 0;
            }
            houseHoldData.setSort(sort);
            sort++;
        }
    }


    /**
     * Index 0 totals type "P" and index 1 totals type "M" across the whole list; other types are
     * left out.
     */
    public long[] getSumAmt() {
        long[] sums = new long[2];
        for (HouseHoldData houseHoldData : mHouseHoldDatas) {
            if (houseHoldData.getType().equals("P")) {
                sums[0] += houseHoldData.getAmt();
            }
            else if (houseHoldData.getType().equals("M")) {
                sums[1] += houseHoldData.getAmt();
            }
        }
        return sums;
    }

}
