/*
 * Builds and shows a ranked table of net amounts per group of household records, grouping by
 * category or, when isExpend is true, by the expend field. Records of type P add to a group and
 * type M subtract, and groups are listed from most negative to most positive with a 1-based rank.
 * Building the table sorts the caller's record list in place and fills empty keys with a fixed
 * placeholder label, so the caller sees those changes afterwards. refreshAdapter rebuilds the same
 * list from new records, and getSumAmt totals what is shown.
 */
package com.project.jjan.supersimplehousehold.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.data.CategoryStatData;
import com.project.jjan.supersimplehousehold.data.HouseHoldData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class StatCategoryListAdapter extends RecyclerView.Adapter<StatCategoryListAdapter.ViewHolder> {

    private Context mContext;
    private List<CategoryStatData> mStatDatas;
    /**
     * Chosen once in the constructor and reused by refreshAdapter, so a refresh always keeps the
     * same grouping.
     */
    private boolean isExpend = false;

    public StatCategoryListAdapter(Context mContext, ArrayList<HouseHoldData> houseHoldDatas, boolean isExpend) {
        this.mContext = mContext;
        if (isExpend)
            this.mStatDatas = getExpendStatList(houseHoldDatas);
        else
            this.mStatDatas = getCategoryStatList(houseHoldDatas);
        this.isExpend = isExpend;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_stat_category_list, parent, false);
        StatCategoryListAdapter.ViewHolder vh = new StatCategoryListAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(StatCategoryListAdapter.ViewHolder holder, int position) {
        CategoryStatData statData = mStatDatas.get(position);
        // Rank is position plus one, so after the ascending sort the most negative group is number
        // 1.
        holder.tvNo.setText(String.valueOf(position + 1));
        holder.tvCategory.setText(statData.getCategory());
        // Formatted with grouping separators, e.g. -12500 shows as -12,500 in locales that use
        // commas; negative totals are drawn in red and the rest in dark gray.
        holder.tvSumAmt.setText(String.format(Locale.getDefault(), "%,d", statData.getAmt()));
        holder.tvSumAmt.setTextColor(statData.getAmt() < 0
                ? mContext.getResources().getColor(R.color.colorPastelRed)
                : mContext.getResources().getColor(R.color.colorDarkGray));
    }

    @Override
    public int getItemCount() {
        return mStatDatas.size();
    }

    public void refreshAdapter(ArrayList<HouseHoldData> houseHoldDatas) {
        // Refills the same list object rather than replacing it.
        mStatDatas.clear();
        if (isExpend)
            mStatDatas.addAll(getExpendStatList(houseHoldDatas));
        else
            mStatDatas.addAll(getCategoryStatList(houseHoldDatas));
        notifyDataSetChanged();
    }

    /**
     * Equals the net of every P and M record in the last build, since each record falls into
     * exactly one group.
     */
    public long getSumAmt() {
        long sumAmt = 0;
        for (CategoryStatData statData : mStatDatas) {
            sumAmt += statData.getAmt();
        }
        return sumAmt;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvNo;
        TextView tvCategory;
        TextView tvSumAmt;

        public ViewHolder(View itemView) {
            super(itemView);
            tvNo = itemView.findViewById(R.id.tvNo);
            tvCategory = itemView.findViewById(R.id.tvContent);
            tvSumAmt = itemView.findViewById(R.id.tvSumAmt);
        }
    }

    private List<CategoryStatData> getCategoryStatList(ArrayList<HouseHoldData> houseHoldDatas) {
        List<CategoryStatData> statList = new ArrayList<>();
        for (HouseHoldData houseHoldData : houseHoldDatas) {
            // Empty categories are renamed on the caller's records too, before the sort, so they
            // merge with any category already named 비었음.
            if (houseHoldData.getCategory().isEmpty()) {
                houseHoldData.setCategory("비었음");
            }
        }
        Collections.sort(houseHoldDatas, (o1, o2)
                -> o1.getCategory().compareTo(o2.getCategory()));
        // Starts empty; because no category is empty after the renaming above, the first record
        // always opens a new group.
        String categoryTemp = "";
        for (HouseHoldData houseHoldData : houseHoldDatas) {
            // Records sharing a category sit next to each other after the sort, so each distinct
            // category adds exactly one entry; its total comes from a fresh pass over all records.
            if (!houseHoldData.getCategory().equals(categoryTemp)) {
                statList.add(getCategoryStatData(houseHoldDatas, houseHoldData.getCategory()));
                categoryTemp = houseHoldData.getCategory();
            }
        }
        // Ascending by total: e.g. food P 1000 and M 3000 give -2000, transport M 500 gives -500,
        // salary P 5000 gives 5000, listed in that order.
        Collections.sort(statList, (o1, o2)
                -> Long.compare(o1.getAmt(), o2.getAmt()));
        return statList;
    }

    /**
     * Same steps as getCategoryStatList but keyed on the expend field, which is likewise renamed
     * in place when empty.
     */
    private List<CategoryStatData> getExpendStatList( ArrayList<HouseHoldData> houseHoldDatas) {
        List<CategoryStatData> statList = new ArrayList<>();
        for (HouseHoldData houseHoldData : houseHoldDatas) {
            if (houseHoldData.getExpend().isEmpty()) {
                houseHoldData.setExpend("비었음");
            }
        }
        Collections.sort(houseHoldDatas, (o1, o2)
                -> o1.getExpend().compareTo(o2.getExpend()));
        String expendTemp = "";
        for (HouseHoldData houseHoldData : houseHoldDatas) {
            if (!houseHoldData.getExpend().equals(expendTemp)) {
                statList.add(getExpendStatData(houseHoldDatas, houseHoldData.getExpend()));
                expendTemp = houseHoldData.getExpend();
            }
        }
        Collections.sort(statList, (o1, o2)
                -> Long.compare(o1.getAmt(), o2.getAmt()));
        return statList;
    }

    private CategoryStatData getCategoryStatData(ArrayList<HouseHoldData> houseHoldDatas, String category) {
        long amt = 0;
        for (HouseHoldData houseHoldData : houseHoldDatas) {
            // Types other than P and M leave the total unchanged.
            if (houseHoldData.getCategory().equals(category)
                    && houseHoldData.getType().equals("P")) {
                amt += houseHoldData.getAmt();
            } else if (houseHoldData.getCategory().equals(category)
                    && houseHoldData.getType().equals("M")) {
                amt -= houseHoldData.getAmt();
            }
        }
        return new CategoryStatData(category, amt);
    }

    private CategoryStatData getExpendStatData(ArrayList<HouseHoldData> houseHoldDatas, String expend) {
        long amt = 0;
        for (HouseHoldData houseHoldData : houseHoldDatas) {
            if (houseHoldData.getExpend().equals(expend)
                    && houseHoldData.getType().equals("P")) {
                amt += houseHoldData.getAmt();
            } else if (houseHoldData.getExpend().equals(expend)
                    && houseHoldData.getType().equals("M")) {
                amt -= houseHoldData.getAmt();
            }
        }
        return new CategoryStatData(expend, amt);
    }
}
