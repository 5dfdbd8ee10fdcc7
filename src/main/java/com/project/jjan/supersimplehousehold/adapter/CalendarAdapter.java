/*
 * Renders a month grid of date cells in a RecyclerView and answers total queries over the
 * household records for that month. The caller supplies the grid's date strings in display order,
 * the full record list and the month. The month is turned once into mMonthString, and both the
 * cell colouring and every monthly or weekly sum compare against it. Each bind looks up a cell's
 * date string by position, converts it to a day label, picks colours from the month match and the
 * grid column, and sums that date's income and expense by scanning all records. Tapping a
 * non-empty cell hands its date string and position to the hosting MainActivity.
 */
package com.project.jjan.supersimplehousehold.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.activity.MainActivity;
import com.project.jjan.supersimplehousehold.data.HouseHoldData;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mAllMonthDateDatas;        // 달력 날짜 정보(년,월,일)
    private ArrayList<HouseHoldData> mHouseHoldDatas;    // 가계부 데이터
    private Date mMonthDate;                        // 현재 월의 날짜
    private String mMonthString;                    // 현재 월의 String
    /**
     * Pixel height forced onto every inflated cell in onCreateViewHolder, replacing whatever
     * height the item layout declares.
     */
    private int height;

    public CalendarAdapter(Context context, List<String> allMonthDateDatas, ArrayList<HouseHoldData> houseHoldDatas, Date monthDate, int calendarHeight) {
        mContext = context;
        mAllMonthDateDatas = allMonthDateDatas;
        mHouseHoldDatas = houseHoldDatas;
        mMonthDate = monthDate;
        // Computed only here and changed by no method, so all month checks and sums below compare
        // against this one month for the adapter's whole life.
        mMonthString = FunctionUtil.convertMonthToString(monthDate);
        height = calendarHeight;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout layoutDay;
        TextView tvDay;
        TextView tvPlusAmt;
        TextView tvMinusAmt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutDay = itemView.findViewById(R.id.layoutDay);
            layoutDay.setOnClickListener(this);
            tvDay = itemView.findViewById(R.id.tvDay);
            tvPlusAmt = itemView.findViewById(R.id.tvPlusAmt);
            tvMinusAmt = itemView.findViewById(R.id.tvMinusAmt);
        }

        @Override
        public void onClick(View view) {
            // The adapter position indexes mAllMonthDateDatas directly, and an empty string marks
            // a filler cell that ignores taps. The context is cast to MainActivity, so the adapter
            // only works when created with that activity.
            int currentPosition = getAdapterPosition();
            String currentDateString = mAllMonthDateDatas.get(currentPosition);
            if (!currentDateString.isEmpty())
                ((MainActivity) mContext).runDayViewActivity(currentDateString, currentPosition);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_calendar, viewGroup, false);
        // Replaces the layout params so every row of the grid gets the same fixed height.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // 날짜 등록
        String currentDateString = mAllMonthDateDatas.get(i);
        // An empty result means the string could not be turned into a date, so the cell is hidden
        // instead of labelled.
        String currentDayString = convertDateStringToDayString(currentDateString);
        if (!currentDayString.isEmpty()) {
            viewHolder.tvDay.setText(currentDayString);
            // Visibility is restored here because a recycled holder may have been hidden as an
            // empty cell. The background set next uses 0 to clear a today highlight left over from
            // an earlier bind.
            viewHolder.tvDay.setVisibility(View.VISIBLE);

            // 오늘 날짜 표시
            viewHolder.tvDay.setBackgroundResource((isToday(currentDateString)) ? R.drawable.ic_today : 0);
            // 이번 달이 아닌 날짜는 회색표시
            if (!isThisMonth(currentDateString, mMonthString)) {        // 이번 달이 아닐 때
                // Colours are set in every branch because ViewHolders are recycled and would
                // otherwise keep a previous cell's colour.
                viewHolder.tvDay.setTextColor(mContext.getResources().getColor(R.color.colorLightGray));
            } else {                                                    // 이번 달 날짜일 때
                // 이번 달은 일더하기 1한 값을 7로 나눈 나머지를 기반으로 색 표시
                int colorStandard = (i+1) % 7;              // 0=토요일, 1=일요일
                // Position 0 gives (0+1)%7 = 1 and is coloured as Sunday. Position 6 gives 7%7 = 0
                // and is coloured as Saturday, and so does position 13 (14%7 = 0), so each grid
                // row is read as running Sunday to Saturday.
                if (colorStandard == 1)                     // 1=일요일
                    viewHolder.tvDay.setTextColor(mContext.getResources().getColor(R.color.colorPastelRed));
                else if (colorStandard == 0)                // 0=토요일
                    viewHolder.tvDay.setTextColor(mContext.getResources().getColor(R.color.colorPastelBlue));
                else
                    viewHolder.tvDay.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));
            }

            // 해당 날짜에 맞는 수입과 지출 금액을 표시
            long[] currentDateAmt = getCurrentDateAmt(currentDateString);           // [0] 수입, [1] 지출
            // Amounts use the default locale's grouping, e.g. 1500000 becomes 1,500,000 where
            // commas group digits; the expense label puts a minus sign before its total.
            viewHolder.tvPlusAmt.setText(String.format(Locale.getDefault(),"%,d", currentDateAmt[0]));
            // Only a total above zero is shown; zero, or a negative total, hides the label with
            // GONE, so the day shows just its number.
            viewHolder.tvPlusAmt.setVisibility((currentDateAmt[0]>0L) ? View.VISIBLE : View.GONE);
            viewHolder.tvMinusAmt.setText(String.format(Locale.getDefault(),"-%,d", currentDateAmt[1]));
            viewHolder.tvMinusAmt.setVisibility((currentDateAmt[1]>0L) ? View.VISIBLE : View.GONE);

            // 이번 달이 아닌 날짜는 회색표시
            if (!isThisMonth(currentDateString, mMonthString)) {        // 이번 달이 아닐 때
                // Out-of-month days use lighter tones for both amounts, matching the dimmed day
                // number.
                viewHolder.tvPlusAmt.setTextColor(mContext.getResources().getColor(R.color.colorLightGray));
                viewHolder.tvMinusAmt.setTextColor(mContext.getResources().getColor(R.color.colorLightRed));
            } else {                                                    // 이번 달 날짜일 때
                viewHolder.tvPlusAmt.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));
                viewHolder.tvMinusAmt.setTextColor(mContext.getResources().getColor(R.color.colorPastelRed));
            }
        }
        else {      // 날짜로 변환되지 않는 빈 칸은 INVISIBLE 설정
            // INVISIBLE keeps the empty cell's space, so the other cells stay in their columns.
            viewHolder.tvDay.setVisibility(View.INVISIBLE);
            viewHolder.tvPlusAmt.setVisibility(View.INVISIBLE);
            viewHolder.tvMinusAmt.setVisibility(View.INVISIBLE);
        }

        // A negative stored size is treated as unset and replaced with 10sp. Only the two amount
        // labels take this size; the day number keeps its layout size.
        float fontSize = PreferenceUtil.getFontSize(mContext);
        if (fontSize < 0.0F) fontSize = 10.0F;

        // 글씨 크기 변경
        viewHolder.tvPlusAmt.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        viewHolder.tvMinusAmt.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    @Override
    public int getItemCount() {
        return mAllMonthDateDatas.size();
    }

    /**
     * Fetches and formats today on every call and compares by exact string equality with the
     * cell's date.
     */
    private boolean isToday(String dateString) {
        Date today = FunctionUtil.getToday();
        String todayString = FunctionUtil.convertDateToString(today);
        return todayString.equals(dateString);
    }

    /**
     * Only reached for non-empty date strings; a string shorter than six characters would throw
     * from substring.
     */
    private boolean isThisMonth(String currentDate, String monthString) {
        // 날짜 앞 6자리(년월)로 비교
        return currentDate.substring(0,6).equals(monthString);
    }

    private long[] getCurrentDateAmt(String currentDate)     // currentDate 날짜에 맞는 수입, 지출 금액 계산
    {
        // Index 0 collects type "P" (income) and index 1 type "M" (expense); records of any other
        // type are skipped. Every call scans all records, so one full bind costs cells times
        // records.
        long[] dateAmt = {0L, 0L};
        for (HouseHoldData houseHoldData : mHouseHoldDatas)
        {
            if (houseHoldData.getDate().equals(currentDate) && houseHoldData.getType().equals("M"))
                dateAmt[1] = dateAmt[1] + houseHoldData.getAmt();
            else if (houseHoldData.getDate().equals(currentDate) && houseHoldData.getType().equals("P"))
                dateAmt[0] = dateAmt[0] + houseHoldData.getAmt();
        }
        return dateAmt;
    }

    /**
     * Returns an empty string when FunctionUtil cannot parse the date, which onBindViewHolder
     * treats as a blank cell.
     */
    private String convertDateStringToDayString(String dateString) {
        Date currentDate = FunctionUtil.convertDateStringToDate(dateString);
        if (currentDate != null)
            return FunctionUtil.convertDateToDayString(currentDate);
        return "";
    }

    /**
     * Clears and refills the list object given to the constructor, so anyone else holding that
     * list sees the change. No notify call is made, so cells only change on their next bind.
     */
    public void setHouseHoldDatas(ArrayList<HouseHoldData> houseHoldItems) {
        mHouseHoldDatas.clear();
        mHouseHoldDatas.addAll(houseHoldItems);
    }

    /**
     * Position of an exact date string in the grid, or -1 when the grid does not contain it.
     */
    public int getItemId(String dateString) {
        return mAllMonthDateDatas.indexOf(dateString);
    }

    public String getStartDateString() {
        // get(0) throws on an empty grid.
        return mAllMonthDateDatas.get(0);
    }

    public String getEndDateString() {
        // The last cell may belong to the following month, because the grid also holds dates
        // outside mMonthString.
        return mAllMonthDateDatas.get(getItemCount()-1);
    }

    /**
     * Totals type "P" records whose date contains the month string, so records from other months
     * are left out even when their dates appear in the grid.
     */
    public long getSumPlusAmtThisMonth() {
        long sum = 0L;
        for (HouseHoldData houseHoldData : mHouseHoldDatas) {
            if (houseHoldData.getType().equals("P")
                    && houseHoldData.getDate().contains(mMonthString))
            {
                sum += houseHoldData.getAmt();
            }
        }
        return sum;
    }

    public long getSumMinusAmtThisMonth() {
        long sum = 0L;
        for (HouseHoldData houseHoldData : mHouseHoldDatas) {
            if (houseHoldData.getType().equals("M")
                    && houseHoldData.getDate().contains(mMonthString))
            {
                sum += houseHoldData.getAmt();
            }
        }
        return sum;
    }

    /**
     * Matches records the same way as getCurrentDateAmt but for one type. Only the weekly sums
     * below use it.
     */
    private long getSumPlusAmtThisDate(String thisDate) {
        long sum = 0L;
        for (HouseHoldData houseHoldData : mHouseHoldDatas) {
            if (houseHoldData.getType().equals("P")
                    && houseHoldData.getDate().equals(thisDate))
            {
                sum += houseHoldData.getAmt();
            }
        }
        return sum;
    }

    private long getSumMinusAmtThisDate(String thisDate) {
        long sum = 0L;
        for (HouseHoldData houseHoldData : mHouseHoldDatas) {
            if (houseHoldData.getType().equals("M")
                    && houseHoldData.getDate().equals(thisDate))
            {
                sum += houseHoldData.getAmt();
            }
        }
        return sum;
    }

    public long[] getSumWeekPlusAmtThisMonth() {
        // Each grid row of seven cells is one week, so cell index i goes to bucket i/7, e.g. index
        // 9 goes to sums[1]. Only cells whose date contains the month string count, so
        // adjacent-month days in the first and last rows add nothing, and cells from index 42 on
        // are ignored.
        long[] sums = new long[6];
        for (int i=0; i<mAllMonthDateDatas.size(); i++) {
            String thisDate = mAllMonthDateDatas.get(i);
            if (thisDate.contains(mMonthString)) {
                if (i < 7)                          // 1주차
                    sums[0] += getSumPlusAmtThisDate(thisDate);
                else if (i < 14)                    // 2주차
                    sums[1] += getSumPlusAmtThisDate(thisDate);
                else if (i < 21)                    // 3주차
                    sums[2] += getSumPlusAmtThisDate(thisDate);
                else if (i < 28)                    // 4주차
                    sums[3] += getSumPlusAmtThisDate(thisDate);
                else if (i < 35)                    // 5주차
                    sums[4] += getSumPlusAmtThisDate(thisDate);
                else if (i < 42)                    // 6주차
                    sums[5] += getSumPlusAmtThisDate(thisDate);
            }
        }
        return sums;
    }

    public long[] getSumWeekMinusAmtThisMonth() {
        // Same seven-cell buckets and 42-cell limit as getSumWeekPlusAmtThisMonth, applied to type
        // "M" records.
        long[] sums = new long[6];
        for (int i=0; i<mAllMonthDateDatas.size(); i++) {
            String thisDate = mAllMonthDateDatas.get(i);
            if (thisDate.contains(mMonthString)) {
                if (i < 7)                          // 1주차
                    sums[0] += getSumMinusAmtThisDate(thisDate);
                else if (i < 14)                    // 2주차
                    sums[1] += getSumMinusAmtThisDate(thisDate);
                else if (i < 21)                    // 3주차
                    sums[2] += getSumMinusAmtThisDate(thisDate);
                else if (i < 28)                    // 4주차
                    sums[3] += getSumMinusAmtThisDate(thisDate);
                else if (i < 35)                    // 5주차
                    sums[4] += getSumMinusAmtThisDate(thisDate);
                else if (i < 42)                    // 6주차
                    sums[5] += getSumMinusAmtThisDate(thisDate);
            }
        }
        return sums;
    }
}
