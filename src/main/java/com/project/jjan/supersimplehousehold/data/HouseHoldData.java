/*
 * Describes one ledger record and can be passed between Android components as a Parcelable. The
 * Parcel constructor must read the fields in exactly the order that writeToParcel writes them:
 * idx, category, expend, title, date, type, amt, sort, isChecked. The StatDateListAdapter uses
 * type "P" for income and "M" for expense, and it matches date either whole or by its first six
 * characters.
 */
package com.project.jjan.supersimplehousehold.data;

import android.os.Parcel;
import android.os.Parcelable;

public class HouseHoldData implements Parcelable {
    private long idx;
    private String category;
    private String title;
    private String date;
    /**
     * Holds "P" or "M" in the adapter's sums, and any other value is left out of its totals.
     */
    private String type;
    private long amt;
    private int sort;
    private boolean isChecked;
    private String expend;

    /**
     * Sets idx and sort to -1, the strings to empty and type to "M", so a new record counts as
     * expense until it is changed.
     */
    public HouseHoldData() {
        this.idx = -1;
        this.category = "";
        this.expend = "";
        this.title = "";
        this.date = "";
        this.type = "M";
        this.amt = 0;
        this.sort = -1;
        this.isChecked = false;
    }

    public HouseHoldData(long idx, String category, String expend, String title, String date, String type, long amt, int sort, boolean isChecked) {
        this.idx = idx;
        this.category = category;
        this.expend = expend;
        this.title = title;
        this.date = date;
        this.type = type;
        this.amt = amt;
        this.sort = sort;
        this.isChecked = isChecked;
    }

    protected HouseHoldData(Parcel in) {
        idx = in.readLong();
        category = in.readString();
        expend = in.readString();
        title = in.readString();
        date = in.readString();
        type = in.readString();
        amt = in.readLong();
        sort = in.readInt();
        // A boolean has no direct Parcel method, so it is read back from the single byte that
        // writeToParcel stores as 1 or 0.
        isChecked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(idx);
        dest.writeString(category);
        dest.writeString(expend);
        dest.writeString(title);
        dest.writeString(date);
        dest.writeString(type);
        dest.writeLong(amt);
        dest.writeInt(sort);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild objects and arrays from a Parcel.
     */
    public static final Creator<HouseHoldData> CREATOR = new Creator<HouseHoldData>() {
        @Override
        public HouseHoldData createFromParcel(Parcel in) {
            return new HouseHoldData(in);
        }

        @Override
        public HouseHoldData[] newArray(int size) {
            return new HouseHoldData[size];
        }
    };

    public long getIdx() {
        return idx;
    }

    public void setIdx(long idx) {
        this.idx = idx;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getAmt() {
        return amt;
    }

    public void setAmt(long amt) {
        this.amt = amt;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getExpend() {
        return expend;
    }

    public void setExpend(String expend) {
        this.expend = expend;
    }
}
