/*
 * Hosts a tabbed pager for one region: each tab is a NewsFragmentBase for one category title, and
 * the region travels in the fragment's arguments so it survives recreation.
 */
package com.dranovo.news.southafrica.ui.headlines.vietnam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dranovo.news.southafrica.R;
import com.dranovo.news.southafrica.databinding.FragmentHeadlinesBinding;
import com.dranovo.news.southafrica.ui.news.NewsFragmentBase;
import com.google.android.material.tabs.TabLayout;

public class HeadlinesFragmentBase extends Fragment {
    /**
     * These titles are both the tab labels and the category values queried, so they must match
     * column 0 of the Constant feed rows exactly.
     */
    public static final String[] categories_title = {"Top Stories", "Business", "Sport"};

    /**
     * Set in onCreateView.
     */
    public FragmentHeadlinesBinding binding;

    public static HeadlinesFragmentBase newInstance(String region) {
        HeadlinesFragmentBase fragment = new HeadlinesFragmentBase();
        Bundle args = new Bundle();
        args.putString("region", region);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHeadlinesBinding.inflate(inflater, container, false);
        String region = requireArguments().getString("region");
        // Uses the child fragment manager because the pages belong to this fragment; only the
        // visible page is resumed, and setupWithViewPager below takes the tab labels from
        // getPageTitle.
        binding.viewpagerHeadlines.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return categories_title.length;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Only category and region decide what the page lists.
                return NewsFragmentBase.newInstance(categories_title[position], region, null, null);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return categories_title[position];
            }
        });
        ((TabLayout) binding.getRoot().findViewById(R.id.tabs_headlines)).setupWithViewPager(binding.viewpagerHeadlines);
        return binding.getRoot();
    }
}
