package com.project.jjan.supersimplehousehold.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.project.jjan.supersimplehousehold.fragment.TutorialFragment;

/**
 * Pager for the tutorial. Each position gets a new TutorialFragment whose "page" argument is the
 * position, so page n shows tutorial text and image n.
 */
public class TutorialPageAdapter extends FragmentStatePagerAdapter {

    int count;

    /**
     * count should be the tab count, so there is one page per tab. TutorialFragment has content
     * for pages 0 to 6 only.
     */
    public TutorialPageAdapter(@NonNull FragmentManager fm, int behavior, int count) {
        super(fm, behavior);
        this.count = count;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        TutorialFragment fragment = new TutorialFragment();

        Bundle args = new Bundle();
        args.putInt("page", position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getCount() {
        return this.count;
    }
}
