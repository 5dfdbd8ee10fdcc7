/*
 * Supplies the four main tabs to a view pager: positions 0 to 3 map to the calendar, category,
 * stat and chart fragments. Each fragment is built on first request, then held in a field so every
 * later request returns the same instance. The page count comes from the constructor. destroyItem
 * is left empty so the base class never removes a page that leaves the range.
 */
package com.project.jjan.supersimplehousehold.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.project.jjan.supersimplehousehold.fragment.CalendarTabFragment;
import com.project.jjan.supersimplehousehold.fragment.CategoryTabFragment;
import com.project.jjan.supersimplehousehold.fragment.ChartTabFragment;
import com.project.jjan.supersimplehousehold.fragment.StatTabFragment;

public class MainPageAdapter extends FragmentStatePagerAdapter {

    /**
     * Number of pages reported to the pager; getItem only knows positions 0 to 3, so any larger
     * value yields null pages.
     */
    int count;

    CalendarTabFragment calendarTabFragment;
    CategoryTabFragment categoryTabFragment;
    StatTabFragment statTabFragment;
    ChartTabFragment chartTabFragment;

    public MainPageAdapter(@NonNull FragmentManager fm, int behavior, int count) {
        super(fm, behavior);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return getCalendarTabFragment();
            case 1:
                return getCategoryTabFragment();
            case 2:
                return getStatTabFragment();
            case 3:
                return getChartTabFragment();
        }
        // Reached for any position outside 0 to 3.
        return null;
    }

    /**
     * Left empty without calling super, so the base class neither removes the fragment nor saves
     * its state when a page scrolls out of range; the cached instance keeps being returned by
     * getItem.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    @Override
    public int getCount() {
        return this.count;
    }

    /**
     * Public, so the same instance the pager shows can be reached from outside; the three getters
     * below follow the same create-once pattern.
     */
    public CalendarTabFragment getCalendarTabFragment() {
        if (calendarTabFragment == null) {
            calendarTabFragment = new CalendarTabFragment();
        }
        return calendarTabFragment;
    }

    public CategoryTabFragment getCategoryTabFragment() {
        if (categoryTabFragment == null) {
            categoryTabFragment = new CategoryTabFragment();
        }
        return categoryTabFragment;
    }

    public StatTabFragment getStatTabFragment() {
        if (statTabFragment == null) {
            statTabFragment = new StatTabFragment();
        }
        return statTabFragment;
    }

    public ChartTabFragment getChartTabFragment() {
        if (chartTabFragment == null) {
            chartTabFragment = new ChartTabFragment();
        }
        return chartTabFragment;
    }
}
