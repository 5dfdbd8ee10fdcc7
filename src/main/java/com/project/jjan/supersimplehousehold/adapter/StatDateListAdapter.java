/*
 * Shows one row per date key, holding that period's income, expense and net amounts, each summed
 * from a shared list of records. mStatType chooses the mode: "일별" matches each record's whole date
 * to the key, "월별" matches only the first six characters, and any other value blanks the date
 * text. Records count as income when their type is "P" and as expense when it is "M".
 * refreshAdapter refills both lists in place and rebinds every row, and getSumAmt totals all
 * records whatever their date.
 */
package com.project.jjan.supersimplehousehold.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.data.HouseHoldData;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StatDateListAdapter extends RecyclerView.Adapter<StatDateListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * refreshAdapter clears and refills this list rather than replacing it, so the list given to
     * the constructor is changed too.
     */
    private List<String> mDateList;
    private ArrayList<HouseHoldData> mHouseHoldDatas;

    private String mStatType;

    public StatDateListAdapter(Context mContext, List<String> mDateList, ArrayList<HouseHoldData> mHouseHoldDatas, String mStatType) {
        this.mContext = mContext;
        this.mDateList = mDateList;
        this.mHouseHoldDatas = mHouseHoldDatas;
        this.mStatType = mStatType;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate;
        TextView tvPlusAmt;
        TextView tvMinusAmt;
        TextView tvSumAmt;

        public ViewHolder(View view) {
            super(view);
            tvDate = view.findViewById(R.id.tvDate);
            tvPlusAmt = view.findViewById(R.id.tvPlusAmt);
            tvMinusAmt = view.findViewById(R.id.tvMinusAmt);
            tvSumAmt = view.findViewById(R.id.tvSumAmt);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stat_date_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        long[] arrAmt = null;

        // The raw key is used for matching, and only the reformatted copy in tempDate is shown.
        String tempDate = mDateList.get(position);
        if (mStatType.equals("일별")) { // 일
            tempDate = FunctionUtil.convertDateStringToFullShortSlashDateString(tempDate);
            arrAmt = getArrAmtForMonth(mDateList.get(position));
        } else if (mStatType.equals("월별")) { // 월
            tempDate = FunctionUtil.convertDateStringToSlashMonthString(tempDate);
            // Only the first six characters of the key are passed, so they are compared with the
            // first six characters of each record's date.
            arrAmt = getArrAmtForYear(mDateList.get(position).substring(0, 6));
        } else {
            tempDate = "";
        }

        holder.tvDate.setText(tempDate);
        // arrAmt[0] is income and arrAmt[1] is expense. For example, 5000 and 7000 show a net of
        // -2000.
        holder.tvPlusAmt.setText(String.format(Locale.getDefault(), "%,d", arrAmt[0]));
        holder.tvMinusAmt.setText(String.format(Locale.getDefault(), "-%,d", arrAmt[1]));
        holder.tvSumAmt.setText(String.format(Locale.getDefault(), "%,d", arrAmt[0] - arrAmt[1]));
        // The net turns red only when expense is larger than income, so equal totals stay gray.
        holder.tvSumAmt.setTextColor(arrAmt[0] < arrAmt[1] ? mContext.getResources().getColor(R.color.colorPastelRed) : mContext.getResources().getColor(R.color.colorDarkGray));
    }

    @Override
    public int getItemCount() {
        return mDateList.size();
    }

    // 일별 수입/지출 금액 리턴
    private long[] getArrAmtForMonth(String date) {
        // Makes one pass over every record, and records whose type is neither "P" nor "M" are
        // skipped.
        long[] arrAmt = new long[2];

        for (HouseHoldData data : mHouseHoldDatas) {
            if (data.getDate().equals(date) && data.getType().equals("P")) {
                arrAmt[0] += data.getAmt();
            } else if (data.getDate().equals(date) && data.getType().equals("M")) {
                arrAmt[1] += data.getAmt();
            }
        }

        return arrAmt;
    }

    // 월별 수입/지출 금액 리턴
    private long[] getArrAmtForYear(String date) {
        long[] arrAmt = new long[2];

        for (HouseHoldData data : mHouseHoldDatas) {
            // substring(0, 6) needs every record date to have at least six characters, or it
            // throws.
            if (data.getDate().substring(0, 6).equals(date) && data.getType().equals("P")) {
                arrAmt[0] += data.getAmt();
            } else if (data.getDate().substring(0, 6).equals(date) && data.getType().equals("M")) {
                arrAmt[1] += data.getAmt();
            }
        }

        return arrAmt;
    }

    /**
     * Both lists are cleared and refilled in place, then notifyDataSetChanged rebinds every
     * visible row in the new mode.
     */
    public void refreshAdapter(List<String> dateList, ArrayList<HouseHoldData> houseHoldDatas, String statType) {
        mDateList.clear();
        mDateList.addAll(dateList);

        mHouseHoldDatas.clear();
        mHouseHoldDatas.addAll(houseHoldDatas);

        mStatType = statType;

        notifyDataSetChanged();
    }

    /**
     * Sums over all records whatever their date, and returns them in the same order of income
     * first and expense second.
     */
    public long[] getSumAmt() {
        long[] arrAmt = new long[2];

        for (HouseHoldData data : mHouseHoldDatas) {
            if (data.getType().equals("P")) {
                arrAmt[0] += data.getAmt();
            } else if (data.getType().equals("M")) {
                arrAmt[1] += data.getAmt();
            }
        }

        return arrAmt;
    }
}
