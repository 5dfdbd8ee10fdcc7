package com.project.jjan.supersimplehousehold.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter over a list of names. Each item is the name itself, so a spinner's
 * getSelectedItem().toString() gives the shown text.
 */
public class SpinnerCommonAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mItems;

    /**
     * Keeps the given list itself, not a copy. The list must not be null.
     */
    public SpinnerCommonAdapter(Context context, List<String> items) {
        mContext = context;
        mItems = items;
    }

    /**
     * Replaces the whole list and redraws the spinner. The spinner keeps its selected position, so
     * callers usually set the selection again afterwards.
     */
    public void setItems(List<String> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Position of the first entry equal to name, for setSelection. A name that is not in the list
     * gives 0, the first entry, never -1, since callers read the selected item right away.
     */
    public long getItemId(String name) {
        int position = mItems.indexOf(name);
        return position < 0 ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getTextView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getTextView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Both framework layouts hold a single text view with the id android.R.id.text1. The closed
     * spinner and the drop-down list recycle their own views, so convertView always comes from
     * the same layout.
     */
    private View getTextView(int position, View convertView, ViewGroup parent, int layoutId) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        }

        TextView tvItem = view.findViewById(android.R.id.text1);
        tvItem.setText(mItems.get(position));
        return view;
    }
}
