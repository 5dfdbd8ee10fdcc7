/*
 * Shows one day's HouseHoldData entries as RecyclerView rows and keeps a remove mode in which each
 * row shows a checkbox. Rows pass taps to the hosting DayViewActivity. Outside remove mode, a tap
 * opens the activity's input dialog for that entry, and a long press marks the entry and asks the
 * activity to switch remove mode on. The checked flag is stored on each HouseHoldData item, so the
 * row checkboxes, setAllChecked and the selection queries all read and write the same state. The
 * context must be a DayViewActivity, because the click handlers cast it.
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
import com.project.jjan.supersimplehousehold.activity.DayViewActivity;
import com.project.jjan.supersimplehousehold.data.HouseHoldData;

import java.util.ArrayList;
import java.util.Locale;

public class DayViewListAdapter extends  RecyclerView.Adapter<DayViewListAdapter.ViewHolder>{
    private Context mContext;
    private ArrayList<HouseHoldData> mHouseHoldDatas;
    /**
     * Decides whether rows show their checkbox and what a tap does; changing it does not redraw
     * any row by itself.
     */
    private boolean mIsRemoveMode = false;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
        LinearLayout layoutDayView;
        TextView tvCategory;
        TextView tvTitle;
        TextView tvAmt;
        CheckBox chkRemove;

        public ViewHolder(View itemView) {
            super(itemView);
            layoutDayView = itemView.findViewById(R.id.layoutDayView);
            layoutDayView.setOnClickListener(this);
            layoutDayView.setOnLongClickListener(this);
            tvCategory = itemView.findViewById(R.id.tvContent);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvAmt = itemView.findViewById(R.id.tvAmt);
            chkRemove = itemView.findViewById(R.id.chkRemove);
            // Every change of the box, including one made by onBindViewHolder, is written back to
            // the item, so the checked state survives row recycling.
            chkRemove.setOnCheckedChangeListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if(!isRemoveMode()){
                HouseHoldData hhd = mHouseHoldDatas.get(position);
                // 클릭한 데이터 데이터 가져오기(hhDB)
                ((DayViewActivity)mContext).showInputDialog(position, hhd);
            } else {
                // In remove mode a tap only toggles the box, and the item's flag is then updated
                // through onCheckedChanged.
                chkRemove.setChecked(!chkRemove.isChecked());
            }

        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            // A long press outside remove mode checks the pressed entry first and then asks the
            // activity to enter remove mode, passing true. Returning false leaves the event
            // unconsumed.
            if(!mIsRemoveMode) {
                mHouseHoldDatas.get(position).setChecked(true);
                ((DayViewActivity) mContext).setRemoveMode(!mIsRemoveMode);
            }
            return false;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            int position = getAdapterPosition();
            mHouseHoldDatas.get(position).setChecked(isChecked);
        }
    }

    public DayViewListAdapter(Context context, ArrayList<HouseHoldData> houseHoldDatas){
        mContext = context;
        mHouseHoldDatas = houseHoldDatas;
    }

    @NonNull
    @Override
    public DayViewListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day_view_list, parent, false);
        DayViewListAdapter.ViewHolder vh = new DayViewListAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(DayViewListAdapter.ViewHolder holder, int position) {
        HouseHoldData data = mHouseHoldDatas.get(position);
        // Expend is appended in parentheses only when non-empty: category "Food" with expend
        // "Card" shows "Food(Card)", and with an empty expend just "Food".
        holder.tvCategory.setText(data.getCategory()+(data.getExpend().isEmpty() ? "":"("+data.getExpend()+")"));
        holder.tvTitle.setText(data.getTitle());
        // Type "M" is shown as a negative amount in red, and any other type in gray; %,d groups
        // digits for the default locale, so 12000 becomes "-￦12,000".
        if(data.getType().equals("M")) {
            holder.tvAmt.setText(String.format(Locale.getDefault(), "-￦%,d", data.getAmt()));
            holder.tvAmt.setTextColor(mContext.getResources().getColor(R.color.colorPastelRed));
        } else {
            holder.tvAmt.setText(String.format(Locale.getDefault(), "￦%,d", data.getAmt()));
            holder.tvAmt.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));
        }
        holder.chkRemove.setChecked(data.isChecked());
        // Visibility follows the flag at bind time, so after setRemoveMode the caller has to
        // redraw the rows.
        holder.chkRemove.setVisibility(mIsRemoveMode ? View.VISIBLE:View.GONE);
    }

    @Override
    public int getItemCount() {
        return mHouseHoldDatas.size();
    }

    /**
     * Clears and refills the adapter's own list instead of replacing it, so the argument must be a
     * different list object, because clear runs first.
     */
    public void setHouseHoldDatas(ArrayList<HouseHoldData> houseHoldDatas){
        mHouseHoldDatas.clear();
        mHouseHoldDatas.addAll(houseHoldDatas);
        notifyDataSetChanged();
    }

    /**
     * Leaving remove mode clears every checked flag. Entering keeps existing flags, such as the
     * entry checked by a long press.
     */
    public void setRemoveMode(boolean isRemoveMode){
        mIsRemoveMode = isRemoveMode;
        if(!isRemoveMode){
            for(HouseHoldData data : mHouseHoldDatas){
                data.setChecked(false);
            }
        }
    }

    public boolean isRemoveMode(){
        return mIsRemoveMode;
    }

    public void setAllChecked(boolean checked){
        for(HouseHoldData data : mHouseHoldDatas){
            data.setChecked(checked);
        }
        notifyDataSetChanged();
    }

    public void addItem(int position, HouseHoldData data){
        mHouseHoldDatas.add(position, data);
        notifyItemInserted(position);
    }

    public void setItem(int position, HouseHoldData data){
        mHouseHoldDatas.set(position, data);
        notifyItemChanged(position);
    }

    public void removeItem(int position){
        mHouseHoldDatas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Scans from the end, so with several checked entries the last one is returned, and null when
     * none is checked.
     */
    public HouseHoldData getSelectedRemoveItem(){
        for(int i=mHouseHoldDatas.size()-1; i>=0; i--){
            HouseHoldData data = mHouseHoldDatas.get(i);
            if(data.isChecked()) {
                return data;
            }
        }
        return null;
    }

    /**
     * Uses the same backward scan as getSelectedRemoveItem, so both name the same entry; returns
     * -1 when none is checked.
     */
    public int getSelectedRemovePosition(){
        for(int i=mHouseHoldDatas.size()-1; i>=0; i--){
            HouseHoldData data = mHouseHoldDatas.get(i);
            if(data.isChecked()) {
                return i;
            }
        }
        return -1;
    }

    public int getSelectedRemoveCount(){
        int count = 0;
        for(HouseHoldData data : mHouseHoldDatas) {
            if(data.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Gives each entry its current index as its sort value: after removing the middle of three
     * entries, the remaining two get 0 and 1. Only the in-memory items change.
     */
    public void resortAllItem(){
        for(int i=0; i<mHouseHoldDatas.size(); i++) {
            mHouseHoldDatas.get(i).setSort(i);
        }
    }

    /**
     * Index 0 totals type "P" and index 1 totals type "M", and other types are skipped: P 5000
     * plus M 3000 and M 2000 gives {5000, 5000}.
     */
    public long[] getSumAmt(){
        long[] sumAmt = new long[2];
        for(HouseHoldData data : mHouseHoldDatas){
            if(data.getType().equals("P")){
                sumAmt[0] += data.getAmt();
            } else if(data.getType().equals("M")){
                sumAmt[1] += data.getAmt();
            }
        }
        return sumAmt;
    }
}
